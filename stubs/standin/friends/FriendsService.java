// Stand-in for Mojang's online friends service (no real name in Minecraft): friends and requests held in memory.
package standin.friends;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The account's friends, the requests it received and the requests it sent, by player name.
 * Every change tells the listeners.
 */
public final class FriendsService {
    private final List<String> friends = new ArrayList<>();
    private final List<String> incoming = new ArrayList<>();
    private final List<String> outgoing = new ArrayList<>();
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();

    public synchronized List<String> friends() {
        return List.copyOf(friends);
    }

    public synchronized List<String> incoming() {
        return List.copyOf(incoming);
    }

    public synchronized List<String> outgoing() {
        return List.copyOf(outgoing);
    }

    public void addListener(Runnable listener) {
        listeners.add(listener);
    }

    public void removeListener(Runnable listener) {
        listeners.remove(listener);
    }

    /**
     * This account asks {@code name} to be friends. A request already received from them is accepted instead.
     * Returns false when there is nothing to ask (blank, already friends or already asked).
     */
    public boolean sendRequest(String name) {
        String wanted = name.trim();
        synchronized (this) {
            if (wanted.isEmpty() || find(friends, wanted) != null || find(outgoing, wanted) != null) return false;
            String asked = find(incoming, wanted);
            if (asked != null) {
                incoming.remove(asked);
                friends.add(asked);
            } else {
                outgoing.add(wanted);
            }
        }
        changed();
        return true;
    }

    /** Another player, {@code name}, asks this account to be friends. */
    public boolean receiveRequest(String name) {
        String from = name.trim();
        synchronized (this) {
            if (from.isEmpty() || find(friends, from) != null || find(incoming, from) != null) return false;
            String asked = find(outgoing, from);
            if (asked != null) {
                outgoing.remove(asked);
                friends.add(asked);
            } else {
                incoming.add(from);
            }
        }
        changed();
        return true;
    }

    public boolean accept(String name) {
        return move(incoming, name, true);
    }

    public boolean decline(String name) {
        return move(incoming, name, false);
    }

    public boolean cancel(String name) {
        return move(outgoing, name, false);
    }

    public boolean unfriend(String name) {
        return move(friends, name, false);
    }

    private boolean move(List<String> from, String name, boolean befriend) {
        synchronized (this) {
            String found = find(from, name);
            if (found == null) return false;
            from.remove(found);
            if (befriend) friends.add(found);
        }
        changed();
        return true;
    }

    private static String find(List<String> names, String name) {
        for (String each : names) {
            if (each.toLowerCase(Locale.ROOT).equals(name.toLowerCase(Locale.ROOT))) return each;
        }
        return null;
    }

    private void changed() {
        for (Runnable listener : listeners) listener.run();
    }
}
