/*
 * Fills the retrofit field of a RequestManager. The constructor or create stores a Provider, and
 * each injectMembers call asks that provider for a Retrofit instance and assigns it through
 * injectRetrofit.
 */
package com.fentatia.welcome.networking;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class RequestManager_MembersInjector implements MembersInjector<RequestManager> {
  private final Provider<Retrofit> retrofitProvider;

  public RequestManager_MembersInjector(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  public static MembersInjector<RequestManager> create(Provider<Retrofit> retrofitProvider) {
    return new RequestManager_MembersInjector(retrofitProvider);
  }

  @Override
  public void injectMembers(RequestManager instance) {
    // The provider is queried on every call, so whether instances share one Retrofit depends on
    // how the provider is scoped.
    injectRetrofit(instance, retrofitProvider.get());
  }

  public static void injectRetrofit(RequestManager instance, Retrofit retrofit) {
    // This assignment only compiles if the field is accessible from this package.
    instance.retrofit = retrofit;
  }
}
