/*
 * Dagger member injector for GenerateOtpFragment: injectMembers takes a Retrofit from the provider
 * on each call and assigns it straight to the fragment's package-visible retrofit field, which is
 * why that field cannot be private.
 */
package com.fentatia.welcome.fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class GenerateOtpFragment_MembersInjector implements MembersInjector<GenerateOtpFragment> {
  private final Provider<Retrofit> retrofitProvider;

  public GenerateOtpFragment_MembersInjector(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  public static MembersInjector<GenerateOtpFragment> create(Provider<Retrofit> retrofitProvider) {
    return new GenerateOtpFragment_MembersInjector(retrofitProvider);
  }

  @Override
  public void injectMembers(GenerateOtpFragment instance) {
    injectRetrofit(instance, retrofitProvider.get());
  }

  public static void injectRetrofit(GenerateOtpFragment instance, Retrofit retrofit) {
    instance.retrofit = retrofit;
  }
}
