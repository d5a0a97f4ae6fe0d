package com.mivorio.dev623845.app670831;

import android.support.v4.content.FileProvider;

/**
 * Wrapper for FileProvider
 */
@SuppressWarnings("unused")
public class FileProviderWrapper extends FileProvider {

}
