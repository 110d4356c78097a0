package com.fentatia.welcome.dagger;

import com.fentatia.welcome.fragment.GenerateOtpFragment;
import com.fentatia.welcome.networking.RequestManager;

import dagger.Component;

import javax.inject.Singleton;

/**
 * This is an interface for Dagger to implement.Like the name suggests,
 * it is the dagger interface for the module ApiModule as all dependencies
 * which have been created or provided in ApiModule will be injected using
 * the methods defined in ApiComponent.
 */
@Singleton
@Component(modules = {AppModule.class,ApiModule.class})
public interface ApiComponent {

    // classes that need to be injected, pass them as parameter
    void inject(RequestManager requestManager);
    // GenerateOtpFragment gets the same singleton-scoped Retrofit as RequestManager, because both
    // draw from the one component.
    void inject(GenerateOtpFragment generateOtpFragment);
}
