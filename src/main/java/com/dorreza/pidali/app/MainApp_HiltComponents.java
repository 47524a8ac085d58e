/*
 * Declares the app's dependency-injection component tree: a singleton root plus nested child
 * components, each tied to a lifecycle scope. A child is reached only through a builder module
 * installed in its parent. The root installs the service and retained builders, the retained
 * component installs the activity and view-model builders, the activity installs the view and
 * fragment builders, and the fragment installs the view-with-fragment builder. Each component also
 * implements injector interfaces for the Android classes it fills, and entry-point interfaces
 * through which Hilt's manager classes fetch builders and factories.
 */
package com.dorreza.pidali.app;

import com.dorreza.pidali.MainActivity_GeneratedInjector;
import com.dorreza.pidali.data.di.ApiModule;
import com.dorreza.pidali.data.di.DbModule;
import com.dorreza.pidali.service.MainService_GeneratedInjector;
import com.dorreza.pidali.service.di.ServiceModule;
import com.dorreza.pidali.ui.app_about.AppAboutFragment_GeneratedInjector;
import com.dorreza.pidali.ui.app_about.AppAboutVM_HiltModules;
import com.dorreza.pidali.ui.app_update.AppUpdateDialog_GeneratedInjector;
import com.dorreza.pidali.ui.app_update.AppUpdateVM_HiltModules;
import com.dorreza.pidali.ui.auth.auth_confirm.AuthConfirmFragment_GeneratedInjector;
import com.dorreza.pidali.ui.auth.auth_confirm.AuthConfirmVM_HiltModules;
import com.dorreza.pidali.ui.auth.sign_in.AuthFragment_GeneratedInjector;
import com.dorreza.pidali.ui.auth.sign_in.AuthVM_HiltModules;
import com.dorreza.pidali.ui.auth.user.UserFragment_GeneratedInjector;
import com.dorreza.pidali.ui.auth.user.UserVM_HiltModules;
import com.dorreza.pidali.ui.auth.user.sessions.SessionsDialog_GeneratedInjector;
import com.dorreza.pidali.ui.auth.user.sessions.SessionsVM_HiltModules;
import com.dorreza.pidali.ui.casters.CastersFragment_GeneratedInjector;
import com.dorreza.pidali.ui.casters.CastersVM_HiltModules;
import com.dorreza.pidali.ui.casters.add_caster.AddCasterDialog_GeneratedInjector;
import com.dorreza.pidali.ui.casters.add_caster.AddCasterVM_HiltModules;
import com.dorreza.pidali.ui.casters.edit_caster.EditCasterDialog_GeneratedInjector;
import com.dorreza.pidali.ui.casters.edit_caster.EditCasterVM_HiltModules;
import com.dorreza.pidali.ui.casters.select_caster.CasterSelectFragment_GeneratedInjector;
import com.dorreza.pidali.ui.casters.select_caster.CasterSelectVM_HiltModules;
import com.dorreza.pidali.ui.firmwares.FirmwaresFragment_GeneratedInjector;
import com.dorreza.pidali.ui.firmwares.FirmwaresVM_HiltModules;
import com.dorreza.pidali.ui.firmwares.update.UpdateFragment_GeneratedInjector;
import com.dorreza.pidali.ui.firmwares.update.UpdateVM_HiltModules;
import com.dorreza.pidali.ui.main.MainFragment_GeneratedInjector;
import com.dorreza.pidali.ui.main.MainVM_HiltModules;
import com.dorreza.pidali.ui.retranslator.RetranslatorFragment_GeneratedInjector;
import com.dorreza.pidali.ui.retranslator.RetranslatorVM_HiltModules;
import com.dorreza.pidali.ui.settings.SettingsFragment_GeneratedInjector;
import com.dorreza.pidali.ui.settings.SettingsVM_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivitySavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.android.scopes.ActivityScoped;
import dagger.hilt.android.scopes.FragmentScoped;
import dagger.hilt.android.scopes.ServiceScoped;
import dagger.hilt.android.scopes.ViewModelScoped;
import dagger.hilt.android.scopes.ViewScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import jakarta.inject.Singleton;

/**
 * Groups every component and builder module as nested types, so the whole tree can be read in one
 * place.
 */
public final class MainApp_HiltComponents {
  /**
   * Private so the holder is never instantiated; only its nested types are used.
   */
  private MainApp_HiltComponents() {
  }

  /**
   * Installing this module makes ServiceC a child of the installing component; SingletonC installs
   * it, so services see every singleton binding.
   */
  @dagger.Module(
      subcomponents = ServiceC.class
  )
  interface ServiceCBuilderModule {
    /**
     * Binds ServiceC's own builder to Hilt's generic ServiceComponentBuilder, which
     * ServiceComponentManager obtains through the entry point on SingletonC.
     */
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * Installed in SingletonC, so ActivityRetainedC sits directly below the root and above every
   * activity and view-model component.
   */
  @dagger.Module(
      subcomponents = ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    /**
     * Exposes the retained builder under the generic type that the retained component manager
     * requests from SingletonC through its builder entry point.
     */
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Installed in ActivityRetainedC, so each ActivityC is created under a retained component and
   * can use its retained-scoped bindings.
   */
  @dagger.Module(
      subcomponents = ActivityC.class
  )
  interface ActivityCBuilderModule {
    /**
     * ActivityComponentManager gets this builder through the ActivityComponentBuilderEntryPoint
     * that ActivityRetainedC implements.
     */
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Also installed in ActivityRetainedC, which makes ViewModelC a sibling of ActivityC rather than
   * its child, so view models cannot depend on activity-scoped bindings.
   */
  @dagger.Module(
      subcomponents = ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    /**
     * Binds ViewModelC's builder to the generic type that the view-model factory uses to create
     * the component.
     */
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Installed in ActivityC, so views attached directly to an activity get activity bindings but no
   * fragment bindings.
   */
  @dagger.Module(
      subcomponents = ViewC.class
  )
  interface ViewCBuilderModule {
    /**
     * ViewComponentManager obtains this builder through the ViewComponentBuilderEntryPoint on
     * ActivityC.
     */
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Installed in ActivityC, so each fragment component is a child of its host activity's component
   * and can use activity-scoped bindings.
   */
  @dagger.Module(
      subcomponents = FragmentC.class
  )
  interface FragmentCBuilderModule {
    /**
     * FragmentComponentManager reaches this builder through the FragmentComponentBuilderEntryPoint
     * that ActivityC implements.
     */
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Installed in FragmentC, so views inside a fragment see fragment bindings on top of activity
   * bindings.
   */
  @dagger.Module(
      subcomponents = ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    /**
     * Retrieved through the ViewWithFragmentComponentBuilderEntryPoint on FragmentC.
     */
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Root component. Bindings from ApiModule, DbModule, ServiceModule and the application-context
   * module are visible to every descendant component. It implements MainApp's injector, so the
   * application object is filled from these singleton bindings, and it holds the builder entry
   * points for the service and retained children.
   */
  @Component(
      modules = {
          ApiModule.class,
          ApplicationContextModule.class,
          DbModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class,
          ServiceModule.class
      }
  )
  @Singleton
  @javax.inject.Singleton
  public abstract static class SingletonC implements MainApp_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }

  /**
   * Built once per service instance. It implements MainService's injector, so MainService's
   * fields are filled here.
   */
  @Subcomponent
  @ServiceScoped
  public abstract static class ServiceC implements MainService_GeneratedInjector,
      ServiceComponent,
      GeneratedComponent {
    /**
     * ServiceComponentManager builds ServiceC through this type, which ServiceCBuilderModule binds
     * to the generic builder.
     */
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Parent of both ActivityC and ViewModelC. Each view model's KeyModule is installed here while
   * its BindsModule sits in ViewModelC, and all fifteen view models listed appear in both places,
   * so the two lists stay matched.
   */
  @Subcomponent(
      modules = {
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          AddCasterVM_HiltModules.KeyModule.class,
          AppAboutVM_HiltModules.KeyModule.class,
          AppUpdateVM_HiltModules.KeyModule.class,
          AuthConfirmVM_HiltModules.KeyModule.class,
          AuthVM_HiltModules.KeyModule.class,
          CasterSelectVM_HiltModules.KeyModule.class,
          CastersVM_HiltModules.KeyModule.class,
          EditCasterVM_HiltModules.KeyModule.class,
          FirmwaresVM_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_ActivitySavedStateHandleModule.class,
          MainVM_HiltModules.KeyModule.class,
          RetranslatorVM_HiltModules.KeyModule.class,
          SessionsVM_HiltModules.KeyModule.class,
          SettingsVM_HiltModules.KeyModule.class,
          UpdateVM_HiltModules.KeyModule.class,
          UserVM_HiltModules.KeyModule.class
      }
  )
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    // The retained component manager asks SingletonC for this builder through its entry point,
    // using the binding in ActivityRetainedCBuilderModule.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Per-activity component: it injects MainActivity and hands activities the default view-model
   * factory through DefaultViewModelFactories.ActivityEntryPoint. It also exposes the builders for
   * its fragment and view children.
   */
  @Subcomponent(
      modules = {
          ViewCBuilderModule.class,
          FragmentCBuilderModule.class,
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class
      }
  )
  @ActivityScoped
  public abstract static class ActivityC implements MainActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    // Obtained through the binding in ActivityCBuilderModule when ActivityComponentManager creates
    // a component for an activity.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Holds one BindsModule per view model plus the factory's view-model module, and
   * HiltViewModelFactory reads them through ViewModelFactoriesEntryPoint. Because this component
   * hangs below ActivityRetainedC, view-model bindings see only singleton and retained bindings.
   */
  @Subcomponent(
      modules = {
          AddCasterVM_HiltModules.BindsModule.class,
          AppAboutVM_HiltModules.BindsModule.class,
          AppUpdateVM_HiltModules.BindsModule.class,
          AuthConfirmVM_HiltModules.BindsModule.class,
          AuthVM_HiltModules.BindsModule.class,
          CasterSelectVM_HiltModules.BindsModule.class,
          CastersVM_HiltModules.BindsModule.class,
          EditCasterVM_HiltModules.BindsModule.class,
          FirmwaresVM_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          MainVM_HiltModules.BindsModule.class,
          RetranslatorVM_HiltModules.BindsModule.class,
          SessionsVM_HiltModules.BindsModule.class,
          SettingsVM_HiltModules.BindsModule.class,
          UpdateVM_HiltModules.BindsModule.class,
          UserVM_HiltModules.BindsModule.class
      }
  )
  @ViewModelScoped
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    // Bound to the generic ViewModelComponentBuilder by ViewModelCBuilderModule.
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Child of ActivityC with no modules of its own, so every binding it offers comes from ActivityC
   * and its ancestors.
   */
  @Subcomponent
  @ViewScoped
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    /**
     * ViewComponentManager builds this through the activity's ViewComponentBuilderEntryPoint.
     */
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Per-fragment component that injects the fifteen fragments and dialogs listed. It gives
   * fragments the default view-model factory through DefaultViewModelFactories.FragmentEntryPoint
   * and exposes the builder for views inside the fragment.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  @FragmentScoped
  public abstract static class FragmentC implements AppAboutFragment_GeneratedInjector,
      AppUpdateDialog_GeneratedInjector,
      AuthConfirmFragment_GeneratedInjector,
      AuthFragment_GeneratedInjector,
      UserFragment_GeneratedInjector,
      SessionsDialog_GeneratedInjector,
      CastersFragment_GeneratedInjector,
      AddCasterDialog_GeneratedInjector,
      EditCasterDialog_GeneratedInjector,
      CasterSelectFragment_GeneratedInjector,
      FirmwaresFragment_GeneratedInjector,
      UpdateFragment_GeneratedInjector,
      MainFragment_GeneratedInjector,
      RetranslatorFragment_GeneratedInjector,
      SettingsFragment_GeneratedInjector,
      FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    /**
     * Bound to the generic FragmentComponentBuilder by FragmentCBuilderModule.
     */
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Shares ViewScoped with ViewC, but as a child of FragmentC it adds fragment-scoped bindings to
   * what a view can receive, and it declares no modules itself.
   */
  @Subcomponent
  @ViewScoped
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    /**
     * Built through the ViewWithFragmentComponentBuilderEntryPoint on FragmentC.
     */
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }
}
