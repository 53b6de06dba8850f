/*
 * Decides for each observer class whether its lifecycle callbacks come from generated adapter
 * constructors (type 2) or from reflection over OnLifecycleEvent-annotated methods (type 1), and
 * caches the answer. getObserverConstructorType first looks for a generated "_LifecycleAdapter"
 * class. Failing that, it scans the declared methods. It then resolves the observer superclass and
 * observer interfaces recursively and merges their adapter constructors. Three static maps are
 * shared across all calls: sCallbackCache holds the final type, sClassToAdapters the constructor
 * list for type-2 classes, and sHasLifecycleMethods the method-scan result.
 */
package androidx.lifecycle;

import app.util.ViewUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

public abstract class Lifecycling {
   public static final HashMap sCallbackCache = new HashMap();
   public static final HashMap sClassToAdapters = new HashMap();
   // Classes found to have no annotated methods (the served ClassesInfoCache keeps its own privately).
   public static final HashMap sHasLifecycleMethods = new HashMap();

   /**
    * Calls a generated adapter constructor with the observer as its only argument. Each checked
    * reflective failure is wrapped in a RuntimeException, so callers need no checked handling.
    */
   public static void createGeneratedAdapter(Constructor constructor, Object object) {
      try {
         ViewUtils.assertNullObject(constructor.newInstance(object));
      } catch (IllegalAccessException e) {
         throw new RuntimeException(e);
      } catch (InstantiationException e) {
         throw new RuntimeException(e);
      } catch (InvocationTargetException e) {
         throw new RuntimeException(e);
      }
   }

   /**
    * Replaces every dot with an underscore and appends the suffix, so "Outer.Inner" becomes
    * "Outer_Inner_LifecycleAdapter".
    */
   public static String getAdapterName(String className) {
      StringBuilder builder = new StringBuilder();
      builder.append(className.replace(".", "_"));
      builder.append("_LifecycleAdapter");
      return builder.toString();
   }

   // Returns 2 when generated adapters exist for the class, 1 when reflective callbacks are used.
   public static int getObserverConstructorType(Class klass) {
      // A cached answer returns at once, so recursion through superclasses and interfaces resolves
      // each class only once.
      HashMap callbackCache = sCallbackCache;
      Integer cachedType = (Integer)callbackCache.get(klass);
      if (cachedType != null) {
         return cachedType;
      } else if (klass.getCanonicalName() == null) {
         callbackCache.put(klass, 1);
         return 1;
      } else {
         Package classPackage = klass.getPackage();
         String canonicalName = klass.getCanonicalName();
         String packageName;
         if (classPackage != null) {
            packageName = classPackage.getName();
         } else {
            packageName = "";
         }

         String adapterName;
         if (!packageName.isEmpty()) {
            // Strips the package and its dot; for example, "com.a.Outer.Inner" in package "com.a"
            // leaves "Outer.Inner".
            adapterName = canonicalName.substring(packageName.length() + 1);
         } else {
            adapterName = canonicalName;
         }

         adapterName = getAdapterName(adapterName);

         Constructor constructor;
         try {
            // The adapter is looked up in the observer's own package, so the package is put back
            // in front, giving "com.a.Outer_Inner_LifecycleAdapter".
            if (!packageName.isEmpty()) {
               StringBuilder builder = new StringBuilder();
               builder.append(packageName);
               builder.append(".");
               builder.append(adapterName);
               adapterName = builder.toString();
            }

            Class adapterClass = Class.forName(adapterName);
            // The adapter must declare a constructor taking exactly the observer class. If the
            // adapter exists but lacks that constructor, a RuntimeException is thrown instead of
            // falling back to reflection.
            constructor = adapterClass.getDeclaredConstructor(klass);
            if (!constructor.isAccessible()) {
               constructor.setAccessible(true);
            }
         } catch (ClassNotFoundException e) {
            // No generated adapter exists, so the code falls through to the annotation scan.
            constructor = null;
         } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
         }

         if (constructor != null) {
            sClassToAdapters.put(klass, Collections.singletonList(constructor));
            callbackCache.put(klass, 2);
            return 2;
         }

         ClassesInfoCache infoCache = ClassesInfoCache.sInstance;
         HashMap hasLifecycleMethods = sHasLifecycleMethods;
         Boolean cachedHasMethods = (Boolean)hasLifecycleMethods.get(klass);
         boolean hasMethods;
         // A class with an annotated method is handed to ClassesInfoCache.getInfo, which builds
         // its reflective info. Only the negative result is recorded in this map.
         if (cachedHasMethods == null) {
            Method[] methods;
            try {
               methods = klass.getDeclaredMethods();
            } catch (NoClassDefFoundError e) {
               // Reading declared methods fails when any signature refers to a class missing on
               // this OS version; that error is rethrown as an IllegalArgumentException with
               // guidance.
               throw new IllegalArgumentException("The observer class has some methods that use newer APIs which are not available in the current OS version. Lifecycles cannot access even other methods so you should make sure that your observer classes only access framework classes that are available in your min API level OR use lifecycle:compiler annotation processor.", e);
            }

            int count = methods.length;
            int index = 0;

            while (true) {
               if (index >= count) {
                  hasLifecycleMethods.put(klass, Boolean.FALSE);
                  hasMethods = false;
                  break;
               }

               if (methods[index].getAnnotation(OnLifecycleEvent.class) != null) {
                  infoCache.getInfo(klass);
                  hasMethods = true;
                  break;
               }

               ++index;
            }
         } else {
            hasMethods = cachedHasMethods;
         }

         int type;
         // The class's own annotated methods force reflective dispatch, even if its ancestors have
         // adapters.
         if (hasMethods) {
            type = 1;
         } else {
            Class superclass = klass.getSuperclass();
            boolean isObserver;
            if (superclass != null && LifecycleObserver.class.isAssignableFrom(superclass)) {
               isObserver = true;
            } else {
               isObserver = false;
            }

            ArrayList adapters = null;
            if (isObserver) {
               // A single reflective ancestor makes the whole class reflective, and that answer is
               // cached before returning.
               if (getObserverConstructorType(superclass) == 1) {
                  callbackCache.put(klass, 1);
                  return 1;
               }

               // Copies the superclass's adapter list, so appending interface adapters leaves the
               // superclass's cached list unchanged.
               adapters = new ArrayList((Collection)sClassToAdapters.get(superclass));
            }

            Class[] interfaces = klass.getInterfaces();
            int interfaceCount = interfaces.length;

            for(int i = 0; i < interfaceCount; ++i) {
               Class intf = interfaces[i];
               if (intf != null && LifecycleObserver.class.isAssignableFrom(intf)) {
                  isObserver = true;
               } else {
                  isObserver = false;
               }

               if (isObserver) {
                  if (getObserverConstructorType(intf) == 1) {
                     callbackCache.put(klass, 1);
                     return 1;
                  }

                  if (adapters == null) {
                     adapters = new ArrayList();
                  }

                  // Interface adapters are appended after the superclass ones, in the order
                  // getInterfaces returns.
                  adapters.addAll((Collection)sClassToAdapters.get(intf));
               }
            }

            // adapters stays null when neither the superclass nor any interface is an observer.
            // Such a class, which also has no annotated methods, is typed 1.
            if (adapters != null) {
               sClassToAdapters.put(klass, adapters);
               type = 2;
            } else {
               type = 1;
            }
         }

         callbackCache.put(klass, type);
         return type;
      }
   }
}
