/*
 * Declares an empty class with no members or behaviour.
 */
package com.ixrafen.basemodules.locationfinder.util

class LocationChangeUtil
