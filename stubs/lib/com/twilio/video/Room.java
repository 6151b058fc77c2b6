// Stand-in for Twilio Video's Room (the Twilio Video SDK is not served). Every listener call is posted
// on the main looper, as on a device. connect reports onConnected (from then on the local participant
// publishes the connect options' video tracks), disconnect() reports
// onDisconnected; the test hook joinTestParticipant makes a second participant join, and
// setTestNetwork drops or restores the connection (onReconnecting / onReconnected).
package com.twilio.video;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Room {

    public enum State {
        CONNECTING,
        CONNECTED,
        RECONNECTING,
        DISCONNECTED
    }

    public interface Listener {
        void onConnected(Room room);

        void onConnectFailure(Room room, TwilioException twilioException);

        void onReconnecting(Room room, TwilioException twilioException);

        void onReconnected(Room room);

        void onDisconnected(Room room, TwilioException twilioException);

        void onParticipantConnected(Room room, RemoteParticipant remoteParticipant);

        void onParticipantDisconnected(Room room, RemoteParticipant remoteParticipant);

        void onRecordingStarted(Room room);

        void onRecordingStopped(Room room);
    }

    /** The room most recently made by Video.connect; the test hook acts on it. */
    private static Room latest;

    private final ConnectOptions options;
    private final Listener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<RemoteParticipant> remoteParticipants = new ArrayList<>();
    private State state = State.CONNECTING;
    private LocalParticipant localParticipant;

    Room(ConnectOptions options, Listener listener) {
        this.options = options;
        this.listener = listener;
    }

    void startConnect() {
        latest = this;
        handler.post(() -> {
            if (state == State.CONNECTING) {
                state = State.CONNECTED;
                localParticipant = new LocalParticipant(options.videoTracks);
                listener.onConnected(this);
            }
        });
    }

    public String getName() {
        return options.roomName;
    }

    public State getState() {
        return state;
    }

    /** Null until the room has connected. */
    public LocalParticipant getLocalParticipant() {
        return localParticipant;
    }

    public List<RemoteParticipant> getRemoteParticipants() {
        return new ArrayList<>(remoteParticipants);
    }

    public void disconnect() {
        if (state == State.DISCONNECTED) {
            return;
        }
        state = State.DISCONNECTED;
        remoteParticipants.clear();
        handler.post(() -> listener.onDisconnected(this, null));
    }

    /**
     * Test hook: a second participant with one camera track joins the latest room, reported by
     * onParticipantConnected on the main looper. Returns that participant, or null when no room is
     * open.
     */
    public static RemoteParticipant joinTestParticipant(String identity) {
        Room room = latest;
        if (room == null || room.state == State.DISCONNECTED) {
            return null;
        }
        RemoteParticipant participant = new RemoteParticipant();
        room.handler.post(() -> {
            if (room.state != State.DISCONNECTED) {
                room.remoteParticipants.add(participant);
                room.listener.onParticipantConnected(room, participant);
            }
        });
        return participant;
    }

    /**
     * Test hook: the network of the latest room goes down (RECONNECTING, reported by
     * onReconnecting) or comes back (CONNECTED, reported by onReconnected), on the main looper.
     */
    public static void setTestNetwork(boolean up) {
        Room room = latest;
        if (room == null) {
            return;
        }
        room.handler.post(() -> {
            if (!up && room.state == State.CONNECTED) {
                room.state = State.RECONNECTING;
                room.listener.onReconnecting(room, new TwilioException("Network lost"));
            } else if (up && room.state == State.RECONNECTING) {
                room.state = State.CONNECTED;
                room.listener.onReconnected(room);
            }
        });
    }
}
