/*
 * One callback per connection message, with its type, sender, status, code, text, time, length and
 * id.
 */
package PelbeVik;

/**
 * Receives the messages of a connection.
 */
interface ConnectionListener {
    void onMessage(String type, String sender, String status, int code,
                   String message, long timestamp, int length, String id, String extra, boolean remote);
}
