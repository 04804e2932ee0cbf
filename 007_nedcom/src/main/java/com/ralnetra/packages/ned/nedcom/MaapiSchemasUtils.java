package com.ralnetra.packages.ned.nedcom;

import com.ralnetra.conf.ConfObject;
import com.ralnetra.conf.ConfPath;
import com.ralnetra.conf.ConfTag;
import com.ralnetra.maapi.Maapi;
import com.ralnetra.maapi.MaapiException;
import com.ralnetra.maapi.MaapiSchemas;
import com.ralnetra.maapi.MaapiSchemas.CSNode;
import com.ralnetra.maapi.MaapiSchemas.CSSchema;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Utility class for Maapi schema lookup
 * 
 * Allow for different Maapi.getSchemas().findCSNode() signatures
 *
 */
public class MaapiSchemasUtils {
	
	private MaapiSchemasUtils () {
        throw new IllegalStateException("Utility class");
    }
	
	/**
	 * Backs a dynamic proxy for MountIdInterface. getMountId answers a one-element list holding
	 * the nedId, acceptTagPath answers false, and every other method answers null.
	 */
	static class NedMountId implements InvocationHandler {

		// Mountid implementation for access to uri's outside ncs ns
		// Used for calling Maapi.getSchemas().findCSNode() (refer to static method below)
		List<String> list = new ArrayList<String>();

		NedMountId(String nedId) {
			list.add(nedId);
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args)
				throws Throwable {
			// Supply implementation for the MountIdInterface methods
			if (method.getName().equals("getMountId"))
				return list;

			if (method.getName().equals("acceptTagPath"))
				return false;

			return null;
		}
	}
	

	/**
	 * Allow for different Maapi.getSchemas().findCSNode() signatures
	 * @param uri
	 * @param path
	 * @param nedId
	 * @return
	 * @throws MaapiException
	 */
	public static MaapiSchemas.CSNode findCSNode (String uri, String path, String nedId) throws MaapiException {
		// findCSNode() without a mount id throws a MaapiException mentioning MountIdInterface
		// when the variant taking a MountIdInterface is required.
		MaapiSchemas.CSNode csNode = null;
		try {
			csNode = Maapi.getSchemas().findCSNode(uri, path);
		} catch (MaapiException e1) {
			// Only a failure whose message names MountIdInterface triggers the reflective retry.
			// Any other MaapiException is rethrown unchanged.
			if (e1.getMessage().contains("MountIdInterface")) {
				try {
					// Call Maapi.findCSNode() implementation for MountIdInterface
					MaapiSchemas schemas = Maapi.getSchemas();
					// The interface is loaded by name, so this class has no compile-time
					// dependency on it.
					final Class<?> classMountIdInterface = Class.forName("com.ralnetra.conf.MountIdInterface");
					Class<?>[] findCSNodeParamTypes = new Class<?>[] { classMountIdInterface, String.class,
							String.class, Object[].class };
					final Method findCSNodeMethod = schemas.getClass().getMethod("findCSNode", findCSNodeParamTypes);
					Object id = Proxy.newProxyInstance(classMountIdInterface.getClassLoader(),
							                           new Class<?>[] { classMountIdInterface },
							                           new NedMountId(nedId));
					// The trailing Object[] parameter of this findCSNode variant is passed empty.
					csNode = (MaapiSchemas.CSNode)findCSNodeMethod.invoke(schemas, id, uri, path, new Object[0]);
				} catch (Exception e2) {
					// Every reflective failure ends up here, including an exception thrown inside
					// findCSNode, which arrives wrapped in an InvocationTargetException. The cause
					// is appended because the wrapper's own message can be null.
					throw new MaapiException(String.format("%s :: %s",e2.getMessage(), e2.getCause()));
				}
			} else {
				throw e1;
			}
		}
		return csNode;
	}
	
	
	/**
	 * Look up a schema node from a path whose root tag carries a prefix,
	 * using the mount id of the path
	 */
	public static CSNode findCSNode(String path) throws Exception{
        ConfPath cp = new ConfPath(path);
        ConfObject[] kp = cp.getKP();
        MaapiSchemas schemas = Maapi.getSchemas();
        if(schemas == null)
            throw new RuntimeException("MaapiSchemas not loaded");
        
        // ConfPath keypaths are stored leaf first, so the last element is the root tag.
        ConfTag rootTag = (ConfTag)kp[kp.length - 1];
        if(rootTag.getPrefix() == null)
            throw new RuntimeException("Path does not specify a root tag prefix : " + path.toString());
        CSSchema schema = schemas.findCSSchemaByPrefix(rootTag.getPrefix());
        if(schema == null)
            throw new RuntimeException("No schema found for prefix : " + rootTag.getPrefix());
        
        // The mount id comes from the path itself, so nodes under a mount point resolve too.
        CSNode node = schemas.findCSNode(cp.getMountIdGetter(), schema.getNS(), path.toString());
        if(node == null)
            throw new RuntimeException("No element found with path : " + path.toString());
        return node;
    }
	

	/**
	 * Return the module name of the schema the node belongs to, or null
	 * @param csNode
	 * @return
	 */
	public static String getDataModel (CSNode csNode) {
		String model = null;
		try {
			// Any failure, such as no schema for the hash, leaves model null.
			model = Maapi.getSchemas().findCSSchema(csNode.getNSHash()).getModule();
		} catch (Exception e) {
			// no schema found, return null
		}
		return model;
	}
	
	/**
	 * Return all loaded schemas
	 */
	public static Collection<CSSchema> getLoadedSchemas(){
	    return Maapi.getSchemas().getLoadedSchemas();
	}
	
	public static String getPrefix(CSNode csNode) {
		return getPrefix(csNode.getNSHash());
	}

	public static String getPrefix(int nsHash) {
		return Maapi.getSchemas().findCSSchema(nsHash).getPrefix();
	}

	public static String getTagWithPrefix(CSNode csNode) {
		CSNode csParent = csNode.getParentNode();
		// prefix is only added when the namespace differs from the parent's
		String tag = csNode.getTag();
		// A root node, or a node whose namespace differs from its parent's, gets "prefix:tag". A
		// child in its parent's namespace keeps its bare tag.
		if (csParent == null || 
				csNode.getNSHash() != csParent.getNSHash()) {
			tag = String.format("%s:%s", getPrefix(csNode), tag);
		}
		return tag;
	}

	
	/**
	 * Builds the path below the nearest ancestor in the ncs namespace, excluding that ancestor.
	 * For example, nodes a, b and c under such an ancestor give "/a/b/c".
	 */
	public static String getTagPath(CSNode snode) {
		StringBuilder path = new StringBuilder();
		CSNode parent = snode.getParentNode();
		path.append(snode.getTag());
		// walk up until the parent is in the ncs namespace
		while (!"http://tail-f.com/ns/ncs".equals(parent.getXmlNS())) {
			path.insert(0, "/");
			path.insert(0, parent.getTag());
			parent = parent.getParentNode();
		}
		// include leading slash
		path.insert(0, "/");
		return path.toString();
	}
}
