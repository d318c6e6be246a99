/*
 * Holds one integer, starting at zero, that regInit sets and obtInit returns.
 */
package com.ralrivan.test.app

class Utilities{
    var init:Int=0

    fun obtInit():Int{

        return init
    }

    fun regInit(inti:Int){
        init=inti
    }
}
