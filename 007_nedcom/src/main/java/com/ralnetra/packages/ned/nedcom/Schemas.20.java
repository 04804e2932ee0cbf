package com.ralnetra.packages.ned.nedcom;
import java.util.List;
import java.util.Map;

public class Schemas {

    public interface SchemaType extends SchemaNode, ValueValidator {
        SchemaTypeDef getTypeDef();

        void setTypeDef(SchemaTypeDef typeDef);

        boolean isDerivedFrom(SchemaType other);

        default boolean isNative() {
            return getTypeDef() == null;
        }

        /**
         * A type has no path of its own, so it reports the path of the node it is attached to.
         */
        default String getGlobalPath(boolean forcePrefix,boolean excludeNonData) {
            return getParent().getGlobalPath(forcePrefix,excludeNonData);
        }
        /**
         * Returns this node cast to the class, or null when it is not an instance, instead of a
         * boolean.
         */
        default <T> T isAssignableFrom(Class<T> typeClass) {
            if(typeClass.isAssignableFrom(this.getClass())) {
                return typeClass.cast(this);
            }
            return null;
        }
    }

    public interface SchemaIdentity extends SchemaNode, SchemaIdentityBased {
        List<SchemaIdentity> getDerived();

        default String getGlobalName() {
            return String.format("%s:%s", getModule().getPrefix(), getName());
        }

        void addDerived(SchemaIdentity derived);

        /**
         * Walks the base chain transitively and compares by reference, so an identity is not
         * derived from itself and a same-named identity from another load does not match.
         */
        default boolean isDerivedFrom(SchemaIdentity base) {
            for (SchemaIdentity b : getBases()) {
                if (base == b || b.isDerivedFrom(base)) {
                    return true;
                }
            }
            return false;
        }

        default SchemaIdentity findDerivedByName(String name) {
            SchemaIdentity derived = null;

            // Depth-first search in list order: a direct child is checked before its own subtree,
            // and the first match found is returned.
            for(SchemaIdentity d : getDerived()) {
                if(d.getName().equals(name)) {
                    derived = d;
                }else {
                    // Overwrites the previous iteration's null result; only a non-null value stops
                    // the loop.
                    derived = d.findDerivedByName(name);
                }
                if(derived != null) {
                    break;
                }
            }
            return derived;
        }
    }

    private static boolean leafRefToBeRemoved(String path, List<String> toBeRemoved) {
        for (String p : toBeRemoved) {
            // Plain string prefix test: an entry "/a/b" also matches "/a/bc"; an empty list never
            // matches.
            if (path.startsWith(p)) {
                return true;
            }
        }
        return false;
    }

    // Strips any directory part and the ".yang" suffix from a file name
    protected static String moduleFromFile(String file) {
        if (file.contains("/")) {
            String[] elems = file.split("/");
            file = elems[elems.length - 1];
        }
        // Every ".yang" occurrence is removed, e.g. "dir/foo.yang" gives "foo".
        return file.replace(".yang", "");
    }

    public interface SchemaCase extends SchemaContainer, SchemaNonData {}

    public interface SchemaPreludeHandler {
        void extractStmt(Schema.Ystmt stmt, Schema.Ystmt parent, SchemaModule module, ModuleLinkage linkage);
    }

    public interface SchemaNodeConstructor {
        SchemaNode create(String name, SchemaModule module);
    }

    public interface ValueValidator {
        boolean validate(String value);
    }

    public interface SchemaNodeValidator {
        String getErrorMessage();

        String getErrorAppTag();
    }

    public interface SchemaDeviate extends SchemaNode {
        void setSchemaType(SchemaType type);

        void doDeviate(SchemaNode target) throws Exception;
    }

    public interface SchemaAnyData extends SchemaNode {}

    public interface SchemaAnyXML extends SchemaNode {}

    public interface SchemaLeafList extends SchemaLeaf, MultiDefaultValueGetter {}

    interface MultiDefaultValueGetter {
        List<String> getDefaults();
    }

    interface DefaultValueGetter {
        String getDefault();
    }

    interface DefaultValueSetter {
        void setDefault(String value);
    }

    public interface SchemaExtension extends SchemaNode {
        void setArgument(String argument);

        String getArgument();
    }

    public interface SchemaNotif {}

    public interface SchemaFeature extends SchemaNode {}

    public interface SchemaNodeTraverser {
        boolean enterNode(SchemaNode node);

        void exitNode(SchemaNode node);
    }

    public interface SchemaIdentityBased {
        List<SchemaIdentity> getBases();

        void addBase(SchemaIdentity base);
    }

    public interface SchemaNonData {}

    public interface SchemaNodeFactory {
        Map<String, SchemaNodeConstructor> getNodeMap();

        Map<String, SchemaNodeConstructor> getBuiltInTypes();
    }
}
