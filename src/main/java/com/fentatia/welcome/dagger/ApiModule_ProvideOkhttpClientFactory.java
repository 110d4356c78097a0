/*
 * Gives Dagger the OkHttpClient from ApiModule, resolving the Cache through its provider first so
 * the client is built on that cache.
 */
package com.fentatia.welcome.dagger;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;


public final class ApiModule_ProvideOkhttpClientFactory implements Factory<OkHttpClient> {
  private final ApiModule module;

  private final Provider<Cache> cacheProvider;

  public ApiModule_ProvideOkhttpClientFactory(ApiModule module, Provider<Cache> cacheProvider) {
    this.module = module;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public OkHttpClient get() {
    // cacheProvider.get() runs before provideOkhttpClient, so a failure while building the cache
    // surfaces here; a null client throws.
    return Preconditions.checkNotNull(module.provideOkhttpClient(cacheProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApiModule_ProvideOkhttpClientFactory create(ApiModule module, Provider<Cache> cacheProvider) {
    return new ApiModule_ProvideOkhttpClientFactory(module, cacheProvider);
  }
}
