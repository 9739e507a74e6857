/*
 * Application subclass of BaseApp whose only addition is the tag string returned by getTag.
 */
package com.mimeno.host;

import com.mimeno.core.BaseApp;

/**
 * The Application base that hosts the account SDK; a channel's Application extends it.
 */
public class MimeNoApp extends BaseApp {

    @Override
    protected String getTag() {
        return "MimeNoApp";
    }
}
