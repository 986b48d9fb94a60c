package com.alvero.halloapp.mvp.model;

/**
 * Has no fields or methods; it exists only as a type.
 */
public class ReportModel {
}
