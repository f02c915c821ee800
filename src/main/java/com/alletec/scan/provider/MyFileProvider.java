/*
 * Declares a FileProvider subclass that adds and overrides nothing.
 */
package com.alletec.scan.provider;

import android.support.v4.content.FileProvider;

public class MyFileProvider extends FileProvider {

}
