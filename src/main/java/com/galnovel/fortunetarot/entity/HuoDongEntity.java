/*
 * Adds no fields or behaviour of its own to BaseEntity.
 */
package com.galnovel.fortunetarot.entity;

public class HuoDongEntity extends BaseEntity {
}
