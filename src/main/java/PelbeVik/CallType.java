/*
 * Lists six call kinds: operation, table metadata, table data, disconnect, connect and info.
 */
package PelbeVik;

enum CallType {
    CALL_OPERATION,
    CALL_TABLE_META,
    CALL_TABLE_DATA,
    CALL_DISCONNECT,
    CALL_CONNECT,
    CALL_INFO
}
