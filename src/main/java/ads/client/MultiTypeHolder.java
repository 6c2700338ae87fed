/*
 * Implements several unrelated callback and factory interfaces in one class. An int kind decides
 * what construct, accept and toString do, and the other methods ignore it. It also compares
 * versions through a VersionProbe, builds a default settings policy that expires an hour ahead,
 * and hands out a main-thread Handler. getSharedInstance keeps one weakly held m9.f_2 in the
 * static field m9.f_2.h and reuses it while it is still reachable.
 */
package ads.client;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.internal.ads.kn1;
import com.google.android.gms.common.internal.Preconditions;

import android.os.Looper;
import tasks.t0_2;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentSkipListMap;

import k0.u_2;

import org.json.JSONObject;

import com.google.gson.internal.ObjectConstructor;

public final class MultiTypeHolder implements MediationPolicy, t0_2, com.google.android.gms.tasks.Continuation, n7.a_2, q7.c_2, v7.c_2, ObjectConstructor, io.reactivex.rxjava3.functions.Consumer
{
   public static MultiTypeHolder instance;
   public int kind;

   /**
    * Kind 22 matches no case in construct, accept or toString, so each takes its default branch.
    * Clearing the weak reference makes the next getSharedInstance call build a fresh instance.
    */
   public MultiTypeHolder()
   {
      this.kind = 22;

      if (m9.f_2.h != null) {
         m9.f_2.h.clear();
      }
   }

   public MultiTypeHolder(int kind)
   {
      this.kind = kind;
   }

   public MultiTypeHolder(Object unused)
   {
      this(7);
   }

   /**
    * Checks once without a lock and again while holding the m9.f_2 class lock, so two threads
    * cannot both create an instance. When an instance survives, only its context field b is
    * replaced and both listener arguments go unused.
    */
   public static m9.h_2 getSharedInstance(Context context, m9.i_2 listener, b0.d_2 timeoutListener)
   {
      if (m9.f_2.h != null && (m9.f_2.h.get()) != null) {
         ((m9.f_2) m9.f_2.h.get()).b = context;
      }
      else {
         synchronized (m9.f_2.class) {
            if (m9.f_2.h != null && (m9.f_2.h.get()) != null) {
               ((m9.f_2) m9.f_2.h.get()).b = context;
            }
            else {
               if (m9.f_2.h != null) {
                  m9.f_2.h.clear();
               }
               m9.f_2.h = new WeakReference(new m9.f_2(context, listener, timeoutListener));
            }
         }
      }
      return (m9.h_2) m9.f_2.h.get();
   }

   @Override public v7.a_2 b(y4.e_2 settings, JSONObject json)
   {
      return createDefaultPolicy(settings);
   }

   @Override public String c()
   {
      return null;
   }

   @Override
   public void a()
   {
   }

   @Override
   public MediationState resolve(
         Context context,
         String engagementName,
         VersionProbe probe)
   {
      MediationState event = new MediationState();
      // The remote version is requested with the flag set to true only when the local version is
      // 0.
      event.status = probe.getLocalVersion(context, engagementName);
      if (event.status != 0)
         event.errorCode = probe.getRemoteVersion(context, engagementName, false);
      else
         event.errorCode = probe.getRemoteVersion(context, engagementName, true);

      // Because the baseline always equals the local version, the priority is 0 when both versions
      // are 0. Otherwise it is 1 when the remote version is at or above the local one and -1 when
      // below. Examples: local 5 and remote 7 give 1, local 5 and remote 3 give -1, local 0 and
      // remote 4 give 1.
      int baseline = 0;
      if (event.status == 0)
      {
         if (event.errorCode == 0)
         {
            event.priority = 0;
            return event;
         }
      }
      else
      {
         baseline = event.status;
      }

      if (event.errorCode >= baseline)
         event.priority = 1;
      else
         event.priority = -1;
      return event;
   }

   @Override
   public void g(String str, long j)
   {
   }

   @Override
   public void h(Bundle bundle)
   {
      // Level 3 is Log.DEBUG, so the message is written only when debug logging is enabled for the
      // tag.
      if (Log.isLoggable("FirebaseCrashlytics", 3)) {
         Log.d("FirebaseCrashlytics", "Skipping logging Crashlytics event to Firebase, no Firebase Analytics", null);
      }
   }

   @Override
   public Object construct()
   {
      // Kinds 16 to 19 give a sorted set, a deque, a concurrent sorted map and a sorted map, and
      // any other kind gets a LinkedTreeMap.
      switch (this.kind) {
         case 16:
            return new TreeSet();
         case 17:
            return new ArrayDeque();
         case 18:
            return new ConcurrentSkipListMap();
         case 19:
            return new TreeMap();
         default:
            return new com.google.gson.internal.LinkedTreeMap(true);
      }
   }

   @Override
   public void accept(final Object object)
   {
      switch (kind) {
         case 23:
            return;
         default:
            // Every kind except 23 forwards the object to RxJavaPlugins.onError, and the cast
            // requires it to be a Throwable.
            io.reactivex.rxjava3.plugins.RxJavaPlugins.onError((Throwable) object);
      }
   }

   @Override
   public Object then(com.google.android.gms.tasks.Task task)
   {
      // A failed task is only logged, and the continuation returns null either way.
      if (!task.isSuccessful()) {
         Log.e("FirebaseCrashlytics", "Error fetching settings.", task.getException());
      }
      return null;
   }

   @Override
   public String toString()
   {
      switch (kind) {
         case 23:
            return "EmptyConsumer";
         case 25:
            return "IdentityFunction";
         default:
            return super.toString();
      }
   }

   @Override
   public Object zza_2()
   {
      final Handler handler = new Handler(Looper.getMainLooper());
      Preconditions.checkNotNull(handler);
      return handler;
   }

   public static v7.a_2 createDefaultPolicy(y4.e_2 settings)
   {
      final u_2 retrySettings = new u_2(8, 4);
      final kn1 cacheSettings = new kn1(true, false, false);

      // 3600000 ms is one hour, so the policy expires an hour after it is created.
      long expiresAtMillis = System.currentTimeMillis() + 3600000;

      double growthFactor = 1.2;
      int eventUploadFlushIntervalInSeconds = 60;

      return new v7.a_2(expiresAtMillis, retrySettings, cacheSettings, 10.0, growthFactor, eventUploadFlushIntervalInSeconds);
   }
}
