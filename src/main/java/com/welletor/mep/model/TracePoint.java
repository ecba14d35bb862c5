package com.welletor.mep.model;

/**
 * A point of a recorded path, as tracePoint/getTracePoint lists them: the same keys as a corrected GNSS point
 */
public class TracePoint extends GNSSCorrectedPoints {
}
