/*
 * Wires the app's networking graph for ApiComponent. The builder requires both modules, initialize
 * chains their factory methods into cached providers, and each inject method hands the shared
 * Retrofit to its target through the matching members injector. Retrofit depends on Gson and
 * OkHttpClient, OkHttpClient on the HTTP Cache, and the Cache on the Application.
 */
package com.fentatia.welcome.dagger;

import android.app.Application;

import com.google.gson.Gson;
import com.fentatia.welcome.fragment.GenerateOtpFragment;
import com.fentatia.welcome.fragment.GenerateOtpFragment_MembersInjector;
import com.fentatia.welcome.networking.RequestManager;
import com.fentatia.welcome.networking.RequestManager_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class DaggerApiComponent implements ApiComponent {
  private Provider<Application> provideApplicationProvider;

  private Provider<Cache> provideHttpCacheProvider;

  private Provider<Gson> provideGsonProvider;

  private Provider<OkHttpClient> provideOkhttpClientProvider;

  private Provider<Retrofit> provideRetrofitProvider;

  private DaggerApiComponent(Builder builder) {  
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }


  /**
   * Providers are created in dependency order, since each factory takes the providers it needs.
   * DoubleCheck makes each provider build its object on the first get and return that same object
   * afterwards, so every injection from this component shares one Retrofit, one client and one
   * cache.
   */
  private void initialize(final Builder builder) {  
    this.provideGsonProvider = DoubleCheck.provider(ApiModule_ProvideGsonFactory.create(builder.apiModule));
  
    this.provideApplicationProvider = DoubleCheck.provider(AppModule_ProvideApplicationFactory.create(builder.appModule));
  
    this.provideHttpCacheProvider = DoubleCheck.provider(ApiModule_ProvideHttpCacheFactory.create(builder.apiModule, provideApplicationProvider));
  
    this.provideOkhttpClientProvider = DoubleCheck.provider(ApiModule_ProvideOkhttpClientFactory.create(builder.apiModule, provideHttpCacheProvider));
  
    this.provideRetrofitProvider = DoubleCheck.provider(ApiModule_ProvideRetrofitFactory.create(builder.apiModule, provideGsonProvider, provideOkhttpClientProvider));
  
  }

  @Override
  public void inject(GenerateOtpFragment generateOtpFragment) {  
    injectGenerateOtpFragment(generateOtpFragment);
  }

  @Override
  public void inject(RequestManager requestManager) {  
    injectRequestManager(requestManager);
  }


  private GenerateOtpFragment injectGenerateOtpFragment(GenerateOtpFragment instance) {
    // The first get builds the whole chain, from Application through Cache and OkHttpClient to
    // Retrofit; later calls reuse it.
    GenerateOtpFragment_MembersInjector.injectRetrofit(instance, provideRetrofitProvider.get());
    return instance;
  }


  private RequestManager injectRequestManager(RequestManager instance) {
    RequestManager_MembersInjector.injectRetrofit(instance, provideRetrofitProvider.get());
    return instance;
  }

  public static final class Builder {
    private ApiModule apiModule;
  
    private AppModule appModule;
  
    private Builder() {  
    }
  
    /**
     * build fails fast with an IllegalStateException that names whichever module was never set,
     * checking ApiModule first.
     */
    public ApiComponent build() {  
      if (apiModule == null) {
        throw new IllegalStateException(ApiModule.class.getCanonicalName() + " must be set");
      }
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerApiComponent(this);
    }
  
    public Builder appModule(AppModule appModule) {  
      // A null module throws here through checkNotNull, not later at build.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  
    public Builder apiModule(ApiModule apiModule) {  
      this.apiModule = Preconditions.checkNotNull(apiModule);
      return this;
    }
  }
}
