/*
 * Declares an empty model class with no fields or methods.
 */
package com.alvero.halloapp.mvp.model;

public class HomeModel {

}
