/*
 * Empty final class that declares no members and carries no behavior.
 */
package com.dorreza.pidali.app;

public final class MainApp_ComponentTreeDeps {
}
