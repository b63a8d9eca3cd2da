/*
 * Stores and finds users in the backup database, looked up by the pair of name and surname.
 * Blocking calls wait on the executor for the DAO result, while update and delete calls are only
 * queued. upsertUser builds on the lookup and insert to return the ID of the stored user for a
 * pair, adding the user when none exists. The database must be set with setBackupDB before any
 * call.
 */
package org.jalvidex.geomapperdc.database.room.repository.entity;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import org.jalvidex.geomapperdc.database.room.GeoDataBackupDB;
import org.jalvidex.geomapperdc.model.GeoMapperUser;

public class UserRepository {
    private GeoDataBackupDB backupDB;
    private Executor executor;

    public UserRepository(Executor executor) {
        this.executor = executor;
    }

    public Long insertUser(GeoMapperUser user) {
        Long result = -1L;
        try {
            result = new AsyncTask<Void, Void, Long>() {
                @Override
                protected Long doInBackground(Void... params) {
                    return backupDB.userDao().insertUser(user);
                }
            }.executeOnExecutor(executor).get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }

        // A -1 result, whether from the DAO or left by a failed call, is replaced by the ID found
        // for the same name and surname, or -1 if none is stored.
        return (result == -1L) ? getUserID(user.getName(), user.getSurname()) : result;
    }

    /**
     * Blocking lookup by name and surname; no match gives -1.
     */
    private Long getUserID(String name, String surname) {
        GeoMapperUser user = getUser(name, surname);
        return (user == null) ? -1L : user.getUserID();
    }

    /**
     * Blocks until the query returns. A pair with no stored user, or a failed query, gives null,
     * which upsertUser relies on.
     */
    public GeoMapperUser getUser(String name, String surname) {
        GeoMapperUser result = null;
        try {
            result = new AsyncTask<Void, Void, GeoMapperUser>() {
                @Override
                protected GeoMapperUser doInBackground(Void... params) {
                    return backupDB.userDao().getUser(name, surname);
                }
            }.executeOnExecutor(executor).get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Example: for a new pair, the lookup gives null, insertUser adds the row, and a second lookup
     * returns its ID. For a known pair, the stored row is left as it is and its ID is returned, so
     * other fields of the passed user are not saved.
     */
    public Long upsertUser(GeoMapperUser user) {
        if (getUser(user.getName(), user.getSurname()) == null) {
            insertUser(user);
        }
        return getUserID(user.getName(), user.getSurname());
    }

    /**
     * An empty list stands in if the query task fails or is interrupted.
     */
    public List<GeoMapperUser> getAllUsers() {
        List<GeoMapperUser> result = new ArrayList<>();
        try {
            result = new AsyncTask<Void, Void, List<GeoMapperUser>>() {
                @Override
                protected List<GeoMapperUser> doInBackground(Void... params) {
                    return backupDB.userDao().getAllUsers();
                }
            }.executeOnExecutor(executor).get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Queued; the caller does not wait and does not see DAO failures.
     */
    public void updateUser(GeoMapperUser user) {
        executor.execute(() -> backupDB.userDao().updateUser(user));
    }

    public void deleteUser(GeoMapperUser user) {
        executor.execute(() -> backupDB.userDao().deleteUser(user));
    }

    public void deleteAllUsers() {
        executor.execute(() -> backupDB.userDao().deleteAllUsers());
    }

    public void setBackupDB(GeoDataBackupDB backupDB) {
        this.backupDB = backupDB;
    }
}
