/*
 * Holds one name, one score and one photo value, all strings set in the constructor and only read
 * back through getters, never changed afterwards.
 */
package app.messages;

/**
 * One leaderboard row.
 */
public class Player {

    private String name;
    private String score;
    private String photo;

    public Player(String name, String score, String photo) {
        this.name = name;
        this.score = score;
        this.photo = photo;
    }

    public String getName() {
        return name;
    }

    public String getScore() {
        return score;
    }

    public String getPhoto() {
        return photo;
    }
}
