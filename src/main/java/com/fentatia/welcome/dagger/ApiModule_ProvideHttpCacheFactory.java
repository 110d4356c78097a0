/*
 * Gives Dagger ApiModule's HTTP cache. Each get() pulls the Application from its provider and
 * passes it to provideHttpCache; a null result throws because the binding is not nullable.
 */
package com.fentatia.welcome.dagger;

import android.app.Application;

import javax.inject.Provider;

import okhttp3.Cache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;


public final class ApiModule_ProvideHttpCacheFactory implements Factory<Cache> {
  private final ApiModule module;

  private final Provider<Application> applicationProvider;

  public ApiModule_ProvideHttpCacheFactory(ApiModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Cache get() {
    // The Application is fetched here on each call, not in the constructor, so the factory can
    // exist before that binding is resolved.
    return Preconditions.checkNotNull(module.provideHttpCache(applicationProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApiModule_ProvideHttpCacheFactory create(ApiModule module, Provider<Application> applicationProvider) {
    return new ApiModule_ProvideHttpCacheFactory(module, applicationProvider);
  }
}
