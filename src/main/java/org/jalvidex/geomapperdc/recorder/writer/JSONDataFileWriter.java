package org.jalvidex.geomapperdc.recorder.writer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.jalvidex.geomapperdc.Hal9000;
import org.jalvidex.geomapperdc.model.GeoMapperProject;
import org.jalvidex.geomapperdc.model.GeoMapperUser;
import org.jalvidex.geomapperdc.recorder.reader.JSONFileReader;
import org.jalvidex.geomapperdc.tool.helper.PathFinder;

/**
 * Responsible to write all the JSON data files
 */

public class JSONDataFileWriter {

    private File file;
    private File primaryStorage;
    private FileWriter fw;
    private PathFinder pathFinder = PathFinder.getInstance();
    private final Hal9000 hal9000 = Hal9000.getInstance();

    public JSONDataFileWriter() {
        this.primaryStorage = new File(hal9000.getPathInternal() + File.separator + "Config");
    }

    /**
     * Writes the list of users to the config file.
     *
     * @param newUsers List of users to be written to the config file.
     * @return true if was written to the filesystem
     * @throws IOException Error writing to file.
     */
    public boolean writeUsersFile(List<GeoMapperUser> newUsers) throws IOException {
        // Stored users are read before the FileWriter below is opened, because opening it
        // truncates its target; if both paths name the same file, reading afterwards would find it
        // empty and drop every stored user.
        List<GeoMapperUser> usersFromDevice = getUsersFromDevice();
        file = new File(primaryStorage + File.separator + pathFinder.getUsersFile());
        // fw is a field shared with writeUsers, so it must be open before writeUsers runs.
        fw = new FileWriter(file);
        fw.write("{\n \t\"users\": [\n");
        // Stored users come first, then only the new users not already equal to a stored one.
        List<GeoMapperUser> combined = combineLists(newUsers, usersFromDevice);
        writeUsers(combined);
        fw.write("\t]\n}");
        fw.close();
        // True whenever the FileWriter created the file; it does not check what was written.
        return file.exists();
    }

    /**
     * @param users List of permissible users in the config file.
     * @throws IOException Writing to file
     */
    private void writeUsers(List<GeoMapperUser> users) throws IOException {
        // j counts entries written so far, so only the last entry is left without a trailing comma
        // and the array stays valid JSON.
        int j = 0;
        int size = users.size();

        for (GeoMapperUser user : users) {
            j++;
            StringBuffer sb = new StringBuffer();
            sb.append("\t\t{\n\t\t\t\"user\": {\n");
            sb.append("\t\t\t\t\"name\": " + JSONObject.quote(user.getName()) + ",\n");
            sb.append("\t\t\t\t\"surname\": " + JSONObject.quote(user.getSurname()) + "\n");
            sb.append("\t\t\t}\n");

            // With 3 users, the first two close with "}," and the third with "}"; an empty list
            // writes an empty array.
            if (j == size) {
                sb.append("\t\t}\n");
            } else {
                sb.append("\t\t},\n");
            }

            fw.write(sb.toString());
        }

    }

    /**
     * Method to return an array list of GeoMapperUser objects.
     *
     * @return If Users file exists and is available, return an array list
     * with all permissible users.
     */
    private List<GeoMapperUser> getUsersFromDevice() {
        List<GeoMapperUser> users = new ArrayList<>();
        File configDir = new File(hal9000.getPathInternal() + File.separator + pathFinder.getConfigPath());
        JSONFileReader jsonFileReader = new JSONFileReader(configDir, pathFinder.getUsersFile());
        // A missing or unreadable file gives an empty list, so the written file then holds only
        // the new entries.
        if (jsonFileReader.getJson() != null) {
            users = jsonFileReader.getUsersFromFile();
        }
        return users;
    }


    /**
     * Writes the list of projects to the config file.
     *
     * @param newProjects List of projects to be written to the config file.
     * @return true if was written to the filesystem
     * @throws IOException Error writing to file.
     */
    public boolean writeProjectsFile(List<GeoMapperProject> newProjects) throws IOException {
        List<GeoMapperProject> projectsFromDevice = getProjectsFromDevice();
        file = new File(primaryStorage + File.separator + pathFinder.getProjectsFile());
        fw = new FileWriter(file);
        fw.write("{\n \t\"projects\": [\n");
        List<GeoMapperProject> combined = combineLists(newProjects, projectsFromDevice);
        writeProjects(combined);
        fw.write("\t]\n}");
        fw.close();
        return file.exists();
    }

    /**
     * @param projects List of permissible projects in the config file.
     * @throws IOException Writing to file
     */
    private void writeProjects(List<GeoMapperProject> projects) throws IOException {
        int j = 0;
        int size = projects.size();

        for (GeoMapperProject project : projects) {

            j++;
            StringBuffer sb = new StringBuffer();
            sb.append("\t\t{\n\t\t\t\"project\": {\n");
            sb.append("\t\t\t\t\"name\": " + JSONObject.quote(project.getName()) + "\n");
            sb.append("\t\t\t}\n");
            if (j == size) {
                sb.append("\t\t}\n");
            } else {
                sb.append("\t\t},\n");
            }
            fw.write(sb.toString());

        }

    }

    /**
     * Method to return an array list of Project objects.
     *
     * @return If Projects file exists and is available, return an array list
     * with all permissible projects.
     */
    private List<GeoMapperProject> getProjectsFromDevice() {
        List<GeoMapperProject> projects = new ArrayList<>();
        File configDir = new File(hal9000.getPathInternal() + File.separator + pathFinder.getConfigPath());
        JSONFileReader jsonFileReader = new JSONFileReader(configDir, pathFinder.getProjectsFile());
        if (jsonFileReader.getJson() != null) {
            projects = jsonFileReader.getProjectsFromFile();
        }
        return projects;
    }

    /**
     * Method to create a List from the elements of both new and old Lists.
     *
     * @param newList    List obtained from a newly application data request.
     * @param deviceList List obtained from the device.
     * @param <T>        Template parameter for the list to be instantiated.
     * @return Returns the final List with old elements not duplicated.
     */
    private <T> List<T> combineLists(List<T> newList, List<T> deviceList) {
        // LinkedHashSet keeps insertion order and drops elements already present by
        // equals/hashCode; device [A, B] plus new [B, C] gives [A, B, C].
        Set<T> set = new LinkedHashSet<>(deviceList);
        set.addAll(newList);
        return new ArrayList<>(set);
    }
}
