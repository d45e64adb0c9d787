/*
 * Defines three decision levels and a fixed table of allowed moves between six state indexes.
 * canTransitionTo looks a move up in the table and returns true for OK and WARN and false for
 * ERROR.
 */
package com.neusoft.uniflow.engine;

public class State {
    /**
     *OK状态
     */
    public static final int OK = 0;
    /**
     *WARN状态
     */
    public static final int WARN = 1;
    /**
     *ERROR状态
     */
    public static final int ERROR = 2;

    /**
     *机能说明：校验改变状态
     *@param from int
     *@param to int
     *@return boolean
     */
    public static boolean canTransitionTo(int from, int to) {
        final int NA = -1;
        int decision = NA;
        // Both arguments must lie in 0 to 5, or the array lookup throws
        // ArrayIndexOutOfBoundsException. For example, from 0 (OPEN) to 2 (CLOSE) reads ERROR, so
        // the result is false.
        decision = ALLOWABLE_STATE_CHANGES[from][to];
        if (decision == WARN)
            return true;
        else if (decision == ERROR)
            return false;
        else
            return true; // the default is to always return true...
    }

    /**
     * Rows are the from state and columns the to state, both in the order OPEN, INTERRUPTED,
     * CLOSE, TIMEOUT, FAILED_REQUEST, ABORTED. The last two rows are all ERROR, so no move out of
     * those states is allowed.
     */
    private static final int[][] ALLOWABLE_STATE_CHANGES = {
    		// to:          OPEN,                INTERRUPTED,            CLOSE,               TIMEOUT,               FAILED_REQUEST, ABORTED
        /* from: OPEN */  {OK,                OK,                 ERROR,     ERROR,                                  OK,             OK},
        /* from:INTERRUPTED*/  {ERROR,                 WARN,              OK,               OK,                                   OK,             OK},
        /* from:CLOSE */    {ERROR,                 OK,                 ERROR,               ERROR,                                  OK,             ERROR},
        /* from:TIMEOUT */    {ERROR,                 OK,                 ERROR,               ERROR,                                  ERROR,   OK},
        /* from:FAILED_REQUEST */    {ERROR,                 ERROR,                 ERROR,               ERROR,                                  ERROR,   ERROR},
        /* from:ABORTED */    {ERROR,                 ERROR,                 ERROR,               ERROR,                                  ERROR,   ERROR}};
}
