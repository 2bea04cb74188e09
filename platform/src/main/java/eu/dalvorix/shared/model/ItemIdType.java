package eu.dalvorix.shared.model;

/**
 * The types of the items the back end holds.
 */
public enum ItemIdType {
    /** farm */
    FRM,
    /** worker, under a farm */
    WKR,
    /** timesheet entry, under a worker */
    TRE,
    /** task, under a farm */
    TSK
}
