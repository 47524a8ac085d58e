/*
 * Supplies UpdateFwRepository objects for Dagger from providers of a Context, a FileDownloader, an
 * UpdateFwDao and an UpdateNetworkClient, all stored by create. Each get resolves them in that
 * order and forwards them to newInstance, which runs the constructor and returns a new repository.
 */
package com.dorreza.pidali.data.repositories;

import android.content.Context;

import com.dorreza.pidali.data.api.UpdateNetworkClient;
import com.dorreza.pidali.data.dao.UpdateFwDao;
import com.dorreza.pidali.data.downloader.FileDownloader;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class UpdateFwRepository_Factory implements Factory<UpdateFwRepository> {
  private final Provider<Context> contextProvider;

  /**
   * Only a provider is held, so a FileDownloader is asked for each time get runs rather than once
   * when the factory is created.
   */
  private final Provider<FileDownloader> fileDownloaderProvider;

  private final Provider<UpdateFwDao> fwDaoProvider;

  private final Provider<UpdateNetworkClient> updateNetworkClientProvider;

  private UpdateFwRepository_Factory(Provider<Context> contextProvider,
      Provider<FileDownloader> fileDownloaderProvider, Provider<UpdateFwDao> fwDaoProvider,
      Provider<UpdateNetworkClient> updateNetworkClientProvider) {
    this.contextProvider = contextProvider;
    this.fileDownloaderProvider = fileDownloaderProvider;
    this.fwDaoProvider = fwDaoProvider;
    this.updateNetworkClientProvider = updateNetworkClientProvider;
  }

  @Override
  public UpdateFwRepository get() {
    // The argument order here follows newInstance's parameter list; get adds nothing but the
    // provider lookups.
    return newInstance(contextProvider.get(), fileDownloaderProvider.get(), fwDaoProvider.get(), updateNetworkClientProvider.get());
  }

  public static UpdateFwRepository_Factory create(Provider<Context> contextProvider,
      Provider<FileDownloader> fileDownloaderProvider, Provider<UpdateFwDao> fwDaoProvider,
      Provider<UpdateNetworkClient> updateNetworkClientProvider) {
    return new UpdateFwRepository_Factory(contextProvider, fileDownloaderProvider, fwDaoProvider, updateNetworkClientProvider);
  }

  /**
   * Usable directly with ready objects; it forwards them unchanged to the constructor.
   */
  public static UpdateFwRepository newInstance(Context context, FileDownloader fileDownloader,
      UpdateFwDao fwDao, UpdateNetworkClient updateNetworkClient) {
    return new UpdateFwRepository(context, fileDownloader, fwDao, updateNetworkClient);
  }
}
