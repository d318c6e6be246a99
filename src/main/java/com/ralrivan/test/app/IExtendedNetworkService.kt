/*
 * Declares an interface with no members.
 */
package com.ralrivan.test.app

interface IExtendedNetworkService {
}
