/*
 * A plain data holder for one list entry. Its fields start as empty strings and zeros, which
 * remain when the parsed data leaves them out. category() gives the grouping label, turning a null
 * or blank value such as " " into "N/A".
 */
package apps.pandoutah.radio;

/**
 * One entry of the station list, filled by Gson. type 0 is a radio station, 1 an app link whose
 * url is a package name, 2 a recording. favourite is 1 for a favourite station.
 */
public class Station {
    public String name = "";
    public String url = "";
    public String logo = "";
    public String category = "";
    public String source = "";
    public int type = 0;
    public int favourite = 0;

    // Stations without a category are listed under "N/A".
    public String category() {
        return category == null || category.trim().equals("") ? "N/A" : category;
    }
}
