/*
 * Declares a public class that has no fields or methods.
 */
package com.drarenor.dap.nest.infrastructure.middleware.kafka.test;

public class TestKafka {
}
