package org.jalvidex.geomapperdc.database.room.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import org.jalvidex.geomapperdc.model.GeoMapperUser;

@Dao
public interface UserDao {

    /**
     * The queries below are built from this name, so it has to match the table the users map to.
     */
    String TABLE_NAME = "users";

    /**
     * A conflicting row is skipped rather than thrown, and the returned id is then -1.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    Long insertUser(GeoMapperUser geomapperUser);

    @Delete
    void deleteUser(GeoMapperUser geomapperUser);

    @Update
    void updateUser(GeoMapperUser geomapperUser);

    @Query("DELETE FROM " + TABLE_NAME)
    void deleteAllUsers();

    /**
     * Returns null when no user has both this name and this surname.
     */
    @Query("SELECT * FROM " + TABLE_NAME + " WHERE name =:userName AND surname =:userSurname")
    GeoMapperUser getUser(String userName, String userSurname);

    @Query("SELECT * FROM " + TABLE_NAME)
    List<GeoMapperUser> getAllUsers();
}
