/*
 * Plain holder of one cell's codes and ids, with no behaviour.
 */
package io.prirevo.sesclient;

/**
 * Cell identity filled by CommonUtil.getCellInfo.
 */
class SCell {
    int MCC;
    int MNC;
    int MCCMNC;
    int LAC;
    int CID;
}
