// Stand-in for the Shumei anti-fraud SDK (not rebuilt): create keeps the options it is given.
package com.ishumei.smantifraud;

import android.content.Context;

public class SmAntiFraud {
    private static SmOption option;

    public enum EncryptVer { V3 }

    public static class SmOption {
        private String organization;
        private String appId;
        private String publicKey;
        private EncryptVer encryptVer;

        public void setOrganization(String organization) { this.organization = organization; }
        public void setAppId(String appId) { this.appId = appId; }
        public void setPublicKey(String publicKey) { this.publicKey = publicKey; }
        public void setEncryptVer(EncryptVer encryptVer) { this.encryptVer = encryptVer; }
    }

    /**
     * The context is ignored and nothing is started; in the Shumei SDK, create starts its
     * device-data collection.
     */
    public static void create(Context context, SmOption smOption) {
        option = smOption;
    }
}
