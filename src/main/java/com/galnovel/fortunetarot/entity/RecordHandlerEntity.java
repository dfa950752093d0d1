package com.galnovel.fortunetarot.entity;

/**
 * Nothing of it is read; the answer only has to arrive.
 */
public class RecordHandlerEntity extends BaseEntity {
}
