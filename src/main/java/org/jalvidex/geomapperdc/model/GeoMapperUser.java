/*
 * User record holding an id, a first name and a surname. One constructor splits a point's user
 * string into the two names.
 */
package org.jalvidex.geomapperdc.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class GeoMapperUser {

    private long userID;
    private String name;
    private String surname;

    public GeoMapperUser(String name, String surname) {
        this.name = name;
        this.surname = surname;
    }

    public GeoMapperUser(long obsID, GeoPoint geoPoint) {
        // Splits on runs of whitespace: the first token becomes the name and the rest, rejoined
        // with single spaces, the surname. For example, "A B  C" gives name "A" and surname "B C".
        // Leading whitespace yields an empty first token, so the name becomes empty.
        String[] userTab = geoPoint.getUser().split("\\s+");
        this.name = "";
        this.surname = "";
        if (userTab.length == 1) {
            this.name = userTab[0];
        } else if (userTab.length > 1) {
            this.name = userTab[0];
            StringBuilder sb = new StringBuilder();
            for (int i = 1; i < userTab.length; i++) {
                sb.append(" " + userTab[i]);
            }
            this.surname = sb.toString().trim();
        }
    }

    public String getBasicData() {
        // A user with no surname still gets a trailing space, for example "A ".
        return this.name + " " + this.surname;
    }
}
