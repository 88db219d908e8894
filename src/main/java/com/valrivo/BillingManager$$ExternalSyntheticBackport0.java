/*
 * Declares an empty public final class with no fields or methods.
 */
package com.valrivo;

public final class BillingManager$$ExternalSyntheticBackport0 {
}
