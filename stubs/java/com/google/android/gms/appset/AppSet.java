// Stand-in for Play services' app set id: a random id made once per install and kept in the app's
// preferences, answered through a Task.
package com.google.android.gms.appset;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;
import java.util.concurrent.Callable;

public final class AppSet {

    private AppSet() {}

    public static AppSetIdClient getClient(final Context context) {
        return new AppSetIdClient() {
            @Override
            public Task<AppSetIdInfo> getAppSetIdInfo() {
                return Tasks.call(new Callable<AppSetIdInfo>() {
                    @Override
                    public AppSetIdInfo call() {
                        SharedPreferences prefs = context.getSharedPreferences("gms_app_set_id", Context.MODE_PRIVATE);
                        String id = prefs.getString("id", null);
                        if (id == null) {
                            id = UUID.randomUUID().toString();
                            prefs.edit().putString("id", id).commit();
                        }
                        return new AppSetIdInfo(id, AppSetIdInfo.SCOPE_APP);
                    }
                });
            }
        };
    }
}
