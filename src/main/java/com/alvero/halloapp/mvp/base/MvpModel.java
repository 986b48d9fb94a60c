package com.alvero.halloapp.mvp.base;

/**
 * Description: <Mvp的Model><br>
 */
public interface MvpModel{

}
