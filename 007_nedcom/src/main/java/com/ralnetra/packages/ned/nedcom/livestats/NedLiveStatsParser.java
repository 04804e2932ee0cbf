package com.ralnetra.packages.ned.nedcom.livestats;

import com.ralnetra.ned.NedWorker;

import org.w3c.dom.Node;

/**
 * Interface  for NedLiveStatsParser.
 */
public interface NedLiveStatsParser {

    /**
     * Parse input and return a W3C DOM configuration tree.
     * 
     * @param ncsWorker
     * @param xpath 
     * @param data
     * @return W3C DOM configuration tree
     * @throws NedLiveStatsException
     */
    public Node parse(NedWorker ncsWorker, String xpath, String data) throws NedLiveStatsException;

    /**
     * Does parser generate top of configuration tree?
     * 
     * @return
     */
    boolean generatesTopNode();

    /**
     * Does parser have list keys sorted?
     * 
     * @return
     */
    boolean hasListKeysSorted();
}
