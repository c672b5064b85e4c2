/*
 * Declares a class with no fields, methods or supertype beyond Object.
 */
package com.meldenex.social.net.model.response;

public class TalriVanCompareResponse {
}
