/*
 * Supplies FileDownloader objects for Dagger: create stores a Context provider, and each get call
 * takes a Context from it and hands it to newInstance, which builds a new FileDownloader with its
 * constructor.
 */
package com.dorreza.pidali.data.downloader;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class FileDownloader_Factory implements Factory<FileDownloader> {
  private final Provider<Context> contextProvider;

  private FileDownloader_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public FileDownloader get() {
    return newInstance(contextProvider.get());
  }

  public static FileDownloader_Factory create(Provider<Context> contextProvider) {
    return new FileDownloader_Factory(contextProvider);
  }

  public static FileDownloader newInstance(Context context) {
    return new FileDownloader(context);
  }
}
