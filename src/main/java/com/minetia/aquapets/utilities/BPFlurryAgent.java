/*
 * Declares an empty class with no fields or methods.
 */
package com.minetia.aquapets.utilities;

public class BPFlurryAgent
{
}
