/*
 * Stand-in for the fixer interface of the caller's structure checker service,
 * which is not part of this library.
 */
package beldetia.fixers;

public interface StructureFixer {

    StructureFixerDescriptor getDescriptor();
}
