/*
 * Makes MountPointsRepository objects for Dagger from a single MountpointDao provider set by
 * create; each get fetches a DAO from it and passes it to newInstance, which builds a new
 * repository.
 */
package com.dorreza.pidali.data.repositories;

import com.dorreza.pidali.data.dao.MountpointDao;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MountPointsRepository_Factory implements Factory<MountPointsRepository> {
  private final Provider<MountpointDao> mountpointDaoProvider;

  private MountPointsRepository_Factory(Provider<MountpointDao> mountpointDaoProvider) {
    this.mountpointDaoProvider = mountpointDaoProvider;
  }

  @Override
  public MountPointsRepository get() {
    return newInstance(mountpointDaoProvider.get());
  }

  public static MountPointsRepository_Factory create(
      Provider<MountpointDao> mountpointDaoProvider) {
    return new MountPointsRepository_Factory(mountpointDaoProvider);
  }

  /**
   * Same construction path as get, minus the provider, for callers that already hold a DAO.
   */
  public static MountPointsRepository newInstance(MountpointDao mountpointDao) {
    return new MountPointsRepository(mountpointDao);
  }
}
