package app.messages;

/**
 * Listener handed to LeaderboardAdapter; it has no callbacks yet.
 */
public interface AdapterCallback {
}
