/*
 * Reads and writes projects in the backup database through its project DAO, on the supplied
 * executor. Lookups and inserts block until the task finishes, while update and delete calls only
 * queue work and return before it runs. Projects are found by name. upsertProject combines a name
 * lookup, an optional insert and a second lookup to return the stored ID. setBackupDB must be
 * called before any method.
 */
package org.jalvidex.geomapperdc.database.room.repository.entity;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import org.jalvidex.geomapperdc.database.room.GeoDataBackupDB;
import org.jalvidex.geomapperdc.model.GeoMapperProject;

public class ProjectRepository {
    private GeoDataBackupDB backupDB;
    private Executor executor;

    public ProjectRepository(Executor executor) {
        this.executor = executor;
    }

    public Long insertProject(GeoMapperProject project) {
        Long result = -1L;
        try {
            result = new AsyncTask<Void, Void, Long>() {
                @Override
                protected Long doInBackground(Void... params) {
                    return backupDB.projectDao().insertProject(project);
                }
            }.executeOnExecutor(executor).get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
        // A -1 result, whether from the DAO or left by a failed call, is replaced by the ID found
        // for the project's name. Callers therefore get the stored row's ID, or -1 if there is
        // none.
        return (result == -1L) ? getProjectID(project.getName()) : result;
    }

    /**
     * Looks the project up by name with a blocking query and maps a missing row to -1.
     */
    private Long getProjectID(String projectName) {
        GeoMapperProject project = getProject(projectName);
        return (project == null) ? -1L : project.getProjectID();
    }

    /**
     * Blocks until the query returns. A name with no row, or a failed query, gives null, which
     * upsertProject relies on.
     */
    public GeoMapperProject getProject(String projectName) {
        GeoMapperProject result = null;
        try {
            result = new AsyncTask<Void, Void, GeoMapperProject>() {
                @Override
                protected GeoMapperProject doInBackground(Void... params) {
                    return backupDB.projectDao().getProject(projectName);
                }
            }.executeOnExecutor(executor).get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Queued only: the call returns before the update runs, and a failure inside it is not
     * reported to the caller.
     */
    public void updateProject(GeoMapperProject project) {
        executor.execute(() -> backupDB.projectDao().updateProject(project));
    }

    /**
     * Example: for a name not yet stored, the first lookup gives null, insertProject adds the row,
     * and the final lookup returns the new row's ID. For a name already stored, nothing is
     * inserted and the existing ID comes back, so the fields of the passed project are not
     * written.
     */
    public Long upsertProject(GeoMapperProject project) {
        if (getProject(project.getName()) == null) {
            insertProject(project);
        }
        return getProjectID(project.getName());
    }

    /**
     * If the blocking query fails, the empty list created here is returned instead of null.
     */
    public List<GeoMapperProject> getAllProjects() {
        List<GeoMapperProject> result = new ArrayList<>();
        try {
            result = new AsyncTask<Void, Void, List<GeoMapperProject>>() {
                @Override
                protected List<GeoMapperProject> doInBackground(Void... params) {
                    return backupDB.projectDao().getAllProjects();
                }
            }.executeOnExecutor(executor).get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void deleteProject(GeoMapperProject project) {
        executor.execute(() -> backupDB.projectDao().deleteProject(project));
    }

    public void deleteAllProjects() {
        executor.execute(() -> backupDB.projectDao().deleteAllProjects());
    }

    public void setBackupDB(GeoDataBackupDB backupDB) {
        this.backupDB = backupDB;
    }
}
