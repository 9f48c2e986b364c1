/*
 * Stand-in for the checker interface of the caller's structure checker
 * service, which is not part of this library.
 */
package beldetia.checkers;

public interface StructureChecker {

    StructureCheckerDescriptor getDescriptor();
}
