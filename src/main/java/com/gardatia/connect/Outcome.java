/*
 * Five plain constants carrying no data or behaviour.
 */
package com.gardatia.connect;

/**
 * The outcome of one card transaction.
 */
public enum Outcome {
    COMPLETED,
    ABORTED,
    DECLINED,
    SELECTAGAIN,
    TRYNEXT
}
