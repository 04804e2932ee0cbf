package com.ralnetra.packages.ned.nedcom;

import com.ralnetra.conf.ConfBuf;
import com.ralnetra.conf.ConfException;
import com.ralnetra.conf.ConfKey;
import com.ralnetra.conf.ConfObject;
import com.ralnetra.conf.ConfPath;
import com.ralnetra.conf.ConfValue;
import com.ralnetra.maapi.Maapi;
import com.ralnetra.maapi.MaapiSchemas;
import com.ralnetra.navu.NavuContainer;
import com.ralnetra.navu.NavuContext;
import com.ralnetra.navu.NavuException;
import com.ralnetra.navu.NavuLeaf;
import com.ralnetra.navu.NavuList;
import com.ralnetra.navu.NavuListEntry;
import com.ralnetra.navu.NavuNode;
import com.ralnetra.navu.NavuNodeInfo;
import com.ralnetra.ned.NedConnectionBase;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Utilities for handling Navu.
 * <p>
 * Some code in this util class it added to be backwards compatible with old
 * NAVU versions. Both Navu interface and NavuNode has certain methods abstract
 * and other are not. In order for a code to compile and work on all navu
 * versions some methods needs to be called like below.
 * </p>
 *
 * <pre>
 * <code>
 *   NavuNodeInfo info = null;
 *   try {
 *     info = node.getInfo();
 *   } catch (Throwable t) {
 *     if (node instanceof NavuLeaf) {
 *       info = ((NavuLeaf) node).getInfo();
 *     } else if (node instanceof NavuContainer) {
 *       info = ((NavuContainer) node).getInfo();
 *     } else if (node instanceof NavuList) {
 *       info = ((NavuList) node).getInfo();
 *     }
 *   }
 * </code>
 * </pre>
 */
public class NavuUtils {
  private NavuUtils() {
    // Throwing here blocks instantiation even through reflection.
    throw new IllegalStateException("Utility class");
  }

  /**
   * Get NavuNodeInfo for a NavuNode
   *
   * @param node
   * @return NavuNodeInfo for the node
   */
  public static NavuNodeInfo getInfo(NavuNode node) {
    NavuNodeInfo info = null;
    try {
      // Throwable is caught rather than Exception, because a missing or abstract method fails with
      // an Error. The typed call is then tried. Returns null for node types not listed.
      info = node.getInfo();
    } catch (Throwable e) {
      if (node instanceof NavuLeaf) {
        info = ((NavuLeaf) node).getInfo();
      } else if (node instanceof NavuContainer) {
        info = ((NavuContainer) node).getInfo();
      } else if (node instanceof NavuList) {
        info = ((NavuList) node).getInfo();
      }
    }
    return info;
  }

  /**
   * Get NavuNode for a child, returns null if it can not be found
   *
   * @param node
   * @param path
   * @return NavuNode
   */
  public static NavuNode getNavuNode(NavuNode node, ConfPath path) {
    NavuNode newNode = null;
    try {
      // Returns null both when the path is not found and for node types not listed.
      newNode = node.getNavuNode(path);
    } catch (Throwable e) {
      try {
        if (node instanceof NavuLeaf) {
          newNode = ((NavuLeaf) node).getNavuNode(path);
        } else if (node instanceof NavuContainer) {
          newNode = ((NavuContainer) node).getNavuNode(path);
        } else if (node instanceof NavuList) {
          newNode = ((NavuList) node).getNavuNode(path);
        }
      } catch (NavuException e1) {
        // do nothing
      }
    }
    return newNode;
  }

  /**
   * Helper method to call getParent since NavuNode and Navu is not consistent
   * in visibility.
   *
   * @param node
   * @return parent NavuNode
   */
  public static NavuNode getParent(NavuNode node) {
    NavuNode parent = null;
    try {
      parent = node.getParent();
    } catch (Throwable e) {
      if (node instanceof NavuLeaf) {
        parent = ((NavuLeaf) node).getParent();
      } else if (node instanceof NavuContainer) {
        parent = ((NavuContainer) node).getParent();
      } else if (node instanceof NavuList) {
        parent = ((NavuList) node).getParent();
      }
    }
    return parent;
  }

  /**
   * Helper method to call getKeyPath since NavuNode and Navu is not consistent
   * in visibility.
   *
   * @param node
   * @return key path to node.
   */
  public static String getKeyPath(NavuNode node) {
    String kp = null;
    try {
      kp = node.getKeyPath();
    } catch (Throwable e) {
      if (node instanceof NavuLeaf) {
        kp = ((NavuLeaf) node).getKeyPath();
      } else if (node instanceof NavuContainer) {
        kp = ((NavuContainer) node).getKeyPath();
      } else if (node instanceof NavuList) {
        kp = ((NavuList) node).getKeyPath();
      }
    }
    return kp;
  }

  /**
   * Helper method to call getConfPath since NavuNode and Navu is not consistent
   * in visibility.
   *
   * @param node
   * @return conf path to node.
   */
  public static ConfPath getConfPath(NavuNode node) {
    ConfPath cp = null;
    try {
      /**
       * Call getConfPath() with reflection, since method did not exist in all
       * versions.
       */
      Method getConfPathMethod = node.getClass().getMethod("getConfPath");
      cp = (ConfPath) getConfPathMethod.invoke(node);
    } catch (Throwable e) {
      try {
        cp = new ConfPath(getKeyPath(node));
      } catch (ConfException e1) {
        // do nothing
      }
    }
    return cp;
  }


  /**
   * Helper method to call children() since NavuNode and Navu is not consistent
   * in visibility.
   *
   * @param node
   * @return A collection of children.
   */
  public static Collection<NavuNode> children(NavuNode node) throws NavuException {
    Collection<NavuNode> c = new ArrayList<>();
    try {
      // Leaves have no fallback here, so for a leaf this may return the empty list.
      c = node.children();
    } catch (Throwable e) {
      try {
        if (node instanceof NavuContainer) {
          c = ((NavuContainer) node).children();
        } else if (node instanceof NavuList) {
          c = ((NavuList) node).children();
        }
      } catch (ConfException e1) {
        // do nothing
      }
    }
    return c;
  }

  /**
   *
   * Create container or safecreate depending on support in current NCS version.
   *
   * @param container a NAVU container node
   * @return a NAVU container node after a safe create
   * @throws NavuException
   */
  public static NavuContainer createContainer(NavuContainer container) throws NavuException {
    NavuContainer ret = null;
    try {
      // first check if sharedCreate is supported.
      ret = container.sharedCreate();
    } catch (NavuException e) {
      ret = container.safeCreate();
    }
    return ret;
  }

  /**
   * Create leaf or safecreate depending on support in current NCS version.
   *
   * @param leaf
   * @throws NavuException
   */
  public static void createLeaf(NavuLeaf leaf) throws NavuException {
    try {
      // first check if sharedCreate is supported.
      leaf.sharedCreate();
    } catch (Exception e) {
      leaf.safeCreate();
    }
  }

  /**
   * Set leaf value with sharedSet or set depending on support in current NCS version.
   *
   * @param leaf
   * @param value
   * @throws NavuException
   */
  public static void setLeaf(NavuLeaf leaf, ConfValue value) throws NavuException {
    try {
      // first check if sharedSet is supported.
      leaf.sharedSet(value);
    } catch (Exception e) {
      leaf.set(value);
    }
  }

  /**
   * Set leaf value with sharedSet or set depending on support in current NCS version.
   *
   * @param leaf
   * @param value
   * @throws NavuException
   */
  public static void setLeaf(NavuLeaf leaf, String value) throws NavuException {
    try {
      // first check if sharedSet is supported.
      leaf.sharedSet(value);
    } catch (Exception e) {
      leaf.set(value);
    }
  }

  /** TREE TRAVERSAL **/

  /**
   * Navu tree traverser interface. Method that returns true if it is ok to
   * continue, false means skip node.
   */
  public interface NavuTraverser {
    void visitLeaf(NavuLeaf node);

    boolean visitListEntry(NavuListEntry node);

    boolean visitContainer(NavuNode node);

    default void exitListEntry(NavuListEntry node) {
    };

    default void exitContainer(NavuNode node) {
    };
  };

  /**
   * Traverse model tree from a node and run NavuTraverser for each node
   *
   * @param node
   *        Navu node to start traverse
   * @param traverser
   *        Navu traverser callback class
   * @throws NavuException
   */
  public static final void traverse(NavuNode node, NavuTraverser traverser) throws NavuException {
    if (node instanceof NavuLeaf) {
      NavuLeaf leaf = (NavuLeaf) node;
      traverser.visitLeaf(leaf);
    } else if (node instanceof NavuListEntry) {
      NavuListEntry entry = (NavuListEntry) node;
      // Children are visited only when the callback returns true. exitListEntry is called even
      // when it returns false.
      if (traverser.visitListEntry(entry)) {
        for (NavuNode child : children(node)) {
          // Don't handle keys, as they are handled in visit list-entry
          NavuNodeInfo info = entry.getInfo();
          NavuNodeInfo childInfo = getInfo(child);
          if (info != null && childInfo != null
              && info.getCSNode().getKeys().contains(childInfo.getCSNode())) {
            continue;
          }

          traverse(child, traverser);
        }
      }
      traverser.exitListEntry(entry);
    } else if (node instanceof NavuContainer) {
      if (traverser.visitContainer(node)) {
        NavuContainer container = (NavuContainer) node;
        for (NavuNode child : container.children()) {
          traverse(child, traverser);
        }
      }
      // exitContainer runs whether or not the children were visited.
      traverser.exitContainer(node);
    }
    // In case this is a list.
    else if (node instanceof NavuList) {
      if (traverser.visitContainer(node)) {
        NavuList list = (NavuList) node;
        for (NavuNode child : list.children()) {
          traverse(child, traverser);
        }
      }
    }
  }

  /**
   * Return schema node given a data node, returns null if not found.
   *
   * @param schema
   * @param navuNode
   * @return schema node matching the data node path
   */
  public static Schema.Node navuToSchema(Schema schema, NavuNode navuNode) {
    String kp = getKeyPath(navuNode);
    if (kp == null) {
      return null;
    }

    String schemaPath = getSchemaPath(navuNode);
    if (schemaPath == null) {
      throw new RuntimeException(String.format("Error getting kp from node %s", navuNode));
    }

    // Remove top node, and the prefixes of deeper nodes, giving a tag path
    schemaPath = schemaPath.replaceAll("/ncs:devices/device/config/[^/\\s]+:", "/")
        .replaceAll("/[^/\\s]+:", "/");

    return schema.getNode(schemaPath);
  }

  /**
   * Regex to split keys.
   *
   * @param keys
   * @return Array of string after parsing keys.
   */
  public static String[] splitKeys(String keys) {
    // Splits on whitespace but keeps a quoted string with spaces as one key, quotes included.
    // Example: a "b c" d gives [a, "b c", d]. An empty string gives an empty array.
    Matcher m = Pattern.compile("([^\\\"]\\S*|\\\".+?\\\")\\s*").matcher(keys);
    ArrayList<String> keyList = new ArrayList<>();
    while (m.find()) {
      keyList.add(m.group(1));
    }
    return keyList.toArray(new String[] {});
  }

  /**
   * Return the corresponding Navu node for a subtree
   *
   * @param ned
   * @param transId
   * @param root
   *        optional context
   * @param node
   *        which to get NAVU node for
   * @return a navu node
   */
  public static NavuNode relativeTreeNodeToNavu(NedComCliBase ned, int transId, Schema.TreeNode root,
      Schema.TreeNode node) throws NavuException, ConfException {
    // With a root, the node's key path is appended to the root's NCS config key path, so node must
    // be relative to root.
    String navuPath = root != null
        ? root.getNCSConfigKP(ned.device_id) + node.getKeyPath()
        : node.getNCSConfigKP(ned.device_id);
    return new NavuContainer(new NavuContext(ned.maapi, transId)).container(469622343)
        .getNavuNode(new ConfPath(navuPath));
  }

  /**
   * Return the corresponding Navu node for a subtree
   *
   * @param ned
   * @param transId
   * @param node
   *        which to get NAVU node for
   * @return a navu node
   */
  public static NavuNode treeNodeToNavu(NedComCliBase ned, int transId, Schema.TreeNode node)
      throws NavuException, ConfException {
    return relativeTreeNodeToNavu(ned, transId, null, node);
  }

  /**
   * This method transforms a given NavuNode into an XPath.
   *
   * @param node NavuNode to use as base.
   *
   * @return XPath representation of the given node.
   *
   * @throws NavuException
   */
  public static String toXpath(NavuNode node) throws NavuException {
    // The recursion walks up through getParent and stops at null or at the node named "ncs:". Each
    // level prepends its parent's XPath.
    if (node != null && !"ncs:".equals(node.getName())) {
      StringBuilder sb = new StringBuilder();
      // A list entry adds only key predicates. Its NavuList parent already adds the name, e.g.
      // "/devices/device[name='r1']".
      if (!(node instanceof NavuListEntry)) {
        sb.append("/").append(node.getName());
      }

      if (node instanceof NavuListEntry) {
        NavuListEntry l = (NavuListEntry) node;

        for (MaapiSchemas.CSNode key : l.getInfo().getCSNode().getKeys()) {
          NavuLeaf leaf = l.leaf(key.getTag());

          sb.append(String.format("[%s='%s']", leaf.getName(), leaf.valueAsString()));
        }

      } else if (node.getInfo().isLeafList()) {
        try {
          // Probes for the class first, so runtimes without it skip the leaf-list predicate
          // instead of failing.
          Class.forName("com.ralnetra.navu.NavuLeafList");
          NavuLeaf l = (NavuLeaf) node;
          // Only the first element of the key is used as the leaf-list value.
          sb.append(String.format("[.='%s']", l.toKey().elementAt(0).toString()));
        } catch (ClassNotFoundException e) {
          // Older versions of NAVU won't have leaf-list anyway.
        }
      }

      return sb.insert(0, toXpath(node.getParent())).toString();
    }

    return "";
  }

  /**
   * Return the corresponding navu node for an absolute path.
   *
   * @param ned
   * @param absolutePath
   * @return a navu node
   */
  public static NavuNode getAbsoluteNavuNode(NedComCliBase ned, String absolutePath, int transId)
      throws NavuException, ConfException {
    String navuPath = ned.getCurrentSchema().createNCSDeviceConfigKP(ned.device_id, absolutePath);
    return new NavuContainer(new NavuContext(ned.maapi, transId)).container(469622343)
        .getNavuNode(new ConfPath(navuPath));
  }

  /**
   * Return the corresponding navu node for a relative path.
   *
   * @param ned
   * @param context
   * @param relativePath
   * @return a navu node
   */
  public static NavuNode getRelativeNavuNode(NedComCliBase ned, Schema.TreeNode context, String relativePath,
      int transId)
      throws NavuException, ConfException {
    // The context is resolved again in a fresh data tree before relativePath is applied, so the
    // lookup does not depend on the tree that context came from.
    Schema.TreeNode self = ned.getCurrentSchema().newDataTree().getTreeByKeyPath(context.getKeyPath());
    Schema.TreeNode sibling = self.getTreeByKeyPath(relativePath);
    return getAbsoluteNavuNode(ned, sibling.getKeyPath(), transId);
  }

  /** GLOBAL LABELS **/

  /**
   * This method returns the associated Maapi instance of the connection
   * should give.
   *
   * @param ned
   * @return Maapi instance
   */
  private static Maapi getMaapi(NedConnectionBase ned) {
    Maapi maapi = null;
    if (ned instanceof NedComCliBase) {
      NedComCliBase cli = (NedComCliBase) ned;
      maapi = cli.maapi;
    } else {
      // Any connection that is not a NedComCliBase is cast to NedComGenericBase. Other types throw
      // ClassCastException.
      NedComGenericBase gen = (NedComGenericBase) ned;
      maapi = gen.maapi;
    }
    return maapi;
  }

  /**
   * This method returns the device id associated to the connection that
   * should give.
   *
   * @param ned
   * @return Device id
   */
  private static String getDeviceId(NedConnectionBase ned) {
    String deviceId = null;
    if (ned instanceof NedComCliBase) {
      NedComCliBase cli = (NedComCliBase) ned;
      deviceId = cli.device_id();
    } else {
      // Same rule as getMaapi: only the two base types are accepted.
      NedComGenericBase gen = (NedComGenericBase) ned;
      deviceId = gen.device_id();
    }
    return deviceId;
  }

  /**
   * This method gets the live-status container of the device of a NED
   * connection.
   *
   * @param ned which NedBase that should deliver.
   * @param th
   * @return NavuContainer of top level
   * @throws NavuException
   */
  public static NavuContainer getNavuTopLiveStatusNode(NedConnectionBase ned, int th)
      throws NavuException {
    return getNavuTopLiveStatusNode(getMaapi(ned), getDeviceId(ned), th);
  }

  /**
   * This method gets the equivalent of a node like this:
   *
   * <pre>
   * <code>
   * "devices/device[name='deviceName']/live-status"
   * </code>
   * </pre>
   *
   * @param maapi which Maapi instance to use.
   * @param device which device to get this for
   * @param th
   * @return NavuContainer of top level
   * @throws NavuException
   */
  public static NavuContainer getNavuTopLiveStatusNode(Maapi maapi, String device, int th)
      throws NavuException {
    NavuContext context = new NavuContext(maapi, th);

    return new NavuContainer(context).container(469622343)
        .container("devices")
        .list("device").elem(new ConfKey(new ConfBuf(device)))
        .container("live-status");
  }

  /**
   * This method gets the config container of the device of a NED connection.
   *
   * @param ned which NedBase that should deliver.
   * @param th
   * @return NavuContainer of top level
   * @throws NavuException
   */
  public static NavuContainer getNavuTopConfigNode(NedConnectionBase ned, int th)
      throws NavuException {
    return getNavuTopConfigNode(getMaapi(ned), getDeviceId(ned), th);
  }

  /**
   * This method gets the equivalent of a node like this:
   *
   * <pre>
   * <code>
   * "devices/device[name='deviceName']/config"
   * </code>
   * </pre>
   *
   * @param maapi which Maapi instance to use.
   * @param device which device to get this for
   * @param th
   * @return NavuContainer of top level
   * @throws NavuException
   */
  public static NavuContainer getNavuTopConfigNode(Maapi maapi, String device, int th)
      throws NavuException {
    NavuContext context = new NavuContext(maapi, th);

    return new NavuContainer(context).container(469622343)
        .container("devices")
        .list("device").elem(new ConfKey(new ConfBuf(device)))
        .container("config");
  }

  /**
   * This method gets the datamodel of a NavuNode.
   *
   * @param node NavuNode to fetch datamodel from.
   * @return String of datamodel namespace
   */
  public static String getDataModel(NavuNode node) {
    // Returns null for a null node instead of throwing.
    return node != null ? MaapiSchemasUtils.getDataModel(node.getInfo().getCSNode()) : null;
  }

  /**
   * Extract schema path from the key path of a node.
   *
   * @param node
   * @return schema path
   */
  public static String getSchemaPath(NavuNode node) {
    String kp = getKeyPath(node);
    // A node without a key path gives null rather than an exception.
    return kp != null ? ConfPathUtils.getSchemaPath(kp) : null;
  }

  /** TREE HANDLING **/

  /**
   * Read data under a node and copy the data to a new-data tree
   *
   * @param ned
   * @param navuNode to start reading from
   * @param targetContext
   * @param transId
   * @return Schema.TreeContainer new data tree
   * @throws NavuException
   * @throws ConfException
   */
  public static Schema.TreeContainer copyNavuTree(NedComCliBase ned, NavuNode navuNode,
      final Schema.TreeNode targetContext, int transId)
      throws NavuException, ConfException {
    final NedLogger log = ned.getLogger();

    NavuNode navuParent = NavuUtils.treeNodeToNavu(ned, transId, targetContext);

    String parentKP = getKeyPath(navuParent);
    if (parentKP == null) {
      throw new RuntimeException(String.format("Error getting kp from parent %s", navuParent));
    }
    final int parentKPLen = parentKP.length();
    final Schema schema = targetContext.node.getSchema();
    final Schema.TreeContainer dataContext = schema.newDataTree(targetContext.node);

    NavuUtils.traverse(navuNode, new NavuUtils.NavuTraverser() {
      // Override this to get leaf values
      @Override
      public void visitLeaf(NavuLeaf navuLeaf) {
        String navuKP = getKeyPath(navuLeaf);
        if (navuKP == null) {
          throw new RuntimeException(String.format("Error getting kp from leaf %s", navuLeaf));
        }
        // Strips the parent key path and the following separator, e.g. parent "/a/b" and leaf
        // "/a/b/c/d" give "c/d". navuNode must lie below the Navu node of targetContext, or the
        // offsets are wrong.
        String relKeyPath = navuKP.substring(parentKPLen + 1);

        Schema.Leaf leaf;
        try {
          leaf = (Schema.Leaf) navuToSchema(schema, navuLeaf);
          if (leaf == null) {
            throw new RuntimeException(String.format("Error getting schema leaf for %s", navuKP));
          }

          if (ned.maapi.exists(transId, navuKP)) {
            String value = null;
            if (!leaf.isTypeEmpty()) {
              value = navuLeaf.valueAsString();
              // Leaves without a value, or with a value equal to the schema default, are not
              // copied. Empty-type leaves skip this check and are added with a null value.
              if (value == null || value.equals(leaf.defaultVal)) {
                return;
              }
            }

            log.debug("  set value: %s = %s", relKeyPath, value);
            schema.addData(dataContext, relKeyPath, value);
          }
        } catch (Exception e) {
          e.printStackTrace();
          log.debug("  redeploy-data, error getting value for %s", relKeyPath);
          ned.traceStackTrace(ned.getWorker(), e);
        }
      }

      // Override this if you want to add something extra for a list instance
      // Return true to traverse subtrees, or false to skip subtrees
      @Override
      public boolean visitListEntry(NavuListEntry entry) {
        String entryKP = getKeyPath(entry);
        if (entryKP == null) {
          throw new RuntimeException(String.format("Error getting kp from list entry %s", entry));
        }
        String relKeyPath = entryKP.substring(parentKPLen + 1);

        log.debug("  check list-entry: %s", relKeyPath);
        boolean include = true;
        try {
          if (ned.maapi.exists(transId, entryKP)) {
            schema.addData(dataContext, relKeyPath);
          } else {
            // A list entry that does not exist in the transaction is not added and its subtree is
            // skipped. If the check throws, include stays true and the subtree is still visited.
            include = false;
          }
        } catch (Exception e) {
          log.debug("  redeploy-data, error checking list-entry %s", relKeyPath);
          ned.traceStackTrace(ned.getWorker(), e);
        }
        return include;
      }

      // Override this if you want to add something extra for a container
      // Return true to traverse subtrees, or false to skip subtrees
      @Override
      public boolean visitContainer(NavuNode node) {
        return true;
      }
    });
    return dataContext;
  }

  /**
   * Create node in a transaction context given a absolute path within a top
   * node
   *
   * @param top node to start from
   * @param kp path to find
   * @return the NavuNode
   * @throws Exception
   */
  public static NavuNode tmpNavuNode(NavuNode top, String kp)
      throws Exception {
    List<ConfObject> elems = Arrays.asList(new ConfPath(kp).getKP());
    // Reversed so the walk goes from the top element down to the deepest one.
    Collections.reverse(elems);
    int i = 0;
    NavuNode navuNode = null;
    StringBuilder path = new StringBuilder();
    try {
      for (i = 0; i < elems.size(); i++) {
        String elem = elems.get(i).toString();

        // A list key is appended without a separator, e.g. "/interface" then "{eth0}" gives
        // "/interface{eth0}".
        if (navuNode instanceof NavuList) {
          path.append(elem);
        } else {
          path.append(String.format("/%s", elem));
        }

        navuNode = top.getNavuNode(new ConfPath(path.toString()));
      }
    } catch (NavuException e) {
      // Nothing along the path resolved, so there is no node to create under.
      if (navuNode == null) {
        throw new RuntimeException(e);
      }

      // Only create the missing nodes
      for (; i < elems.size(); i++) {
        String elem = elems.get(i).toString();

        // Do not search children for list as a whole
        if (!(navuNode instanceof NavuList)) {
          // Need to search children name, as name might contain prefix
          for (NavuNode child : navuNode.children()) {
            MaapiSchemas.CSNode csChild = child.getInfo().getCSNode();
            String name = csChild.getTag();
            if (elem.contains(":")) {
              String px = MaapiSchemasUtils.getPrefix(csChild);
              name = String.format("%s:%s", px, name);
            }

            if (elem.equals(name)) {
              if (child instanceof NavuContainer && !child.exists()) {
                NavuContainer c = (NavuContainer) child;
                c.safeCreate();
              }
              navuNode = child;
              break;
            }
          }
        } else {
          NavuList l = (NavuList) navuNode;
          // For a list, the path element is the key, so a new entry is created with it.
          navuNode = l.create((ConfKey) elems.get(i));
        }
      }
    }

    return navuNode;
  }

  /**
   * Turn a navu node to a Dom node. This will work on Namespace placements.
   *
   * @param navuNode
   * @return the Node
   * @throws Exception
   */
  public static Node navuNodeToDomNode(NavuNode navuNode) throws Exception {
    Node top = null;
    if (navuNode != null) {
      ArrayList<NavuNode> nodes = new ArrayList<>();

      // Navu-nodes are in the wrong order from the top.
      NavuNode prev = null;
      while (navuNode != null) {
        NavuNode curr = navuNode;
        navuNode = navuNode.getParent();

        // Navu list entries differs a bit from NavuList.
        if (curr instanceof NavuList && prev instanceof NavuListEntry) {
          continue;
        }

        nodes.add(0, curr);
        prev = curr;
      }

      // Remove the 2 top-most.
      nodes.remove(0);
      nodes.remove(0);

      Document doc = XMLUtils.newDocument();
      for (NavuNode n : nodes) {
        MaapiSchemas.CSNode csNode = n.getInfo().getCSNode();
        Node current = doc.createElementNS(csNode.getXmlNS(), csNode.getTag());

        if (n instanceof NavuListEntry) {
          for (MaapiSchemas.CSNode csKey : n.getInfo().getCSNode().getKeys()) {
            Node key = doc.createElementNS(csKey.getXmlNS(), csKey.getTag());
            key.setTextContent(n.leaf(csKey.getTag()).valueAsString());

            current.appendChild(key);
          }
        } else if (n instanceof NavuLeaf) {
          NavuLeaf l = (NavuLeaf) n;

          current.setTextContent(l.valueAsString());
        }

        if (top == null) {
          doc.appendChild(current);
        } else {
          top.appendChild(current);
        }

        // Each element is nested in the previous one, so the result is the deepest element, not
        // the document root.
        top = current;
      }
    }

    return top;
  }

  /**
   * Check if there is any data in a transaction context from a given key
   * path
   *
   * @param maapi
   * @param schemaStore
   * @param kp
   * @param transId
   * @param trimDefaults
   * @return true/false
   * @throws Exception
   */
  public static boolean containsDataInTransaction(Maapi maapi, Schemas.SchemaStore schemaStore, String kp,
      int transId, boolean trimDefaults) throws Exception {
    boolean containsData = false;

    final NavuContainer container = (NavuContainer) new NavuContainer(new NavuContext(maapi, transId))
        .container(469622343)
        .getNavuNode(new ConfPath(kp));

    // The index points just past "}/config", so the substring is the path inside the device
    // config. Example: "/ncs:devices/device{r1}/config/ios:interface" gives "/ios:interface". If
    // the marker is absent, indexOf gives -1 and the index becomes 7.
    final int configRootIdx = kp.indexOf("}/config") + 8;

    try {
      // The traversal is stopped by throwing a RuntimeException whose message is "CONTAINS_DATA"
      // at the first piece of data found. The catch below tells this marker apart from real errors
      // by comparing messages.
      NavuUtils.traverse(container, new NavuUtils.NavuTraverser() {
        @Override
        public void visitLeaf(NavuLeaf leaf) {
          String navuKP = leaf.getKeyPath();

          Schema.Leaf l = (Schema.Leaf) schemaStore
              .findNodeByGlobalPath(navuKP.substring(configRootIdx), true);
          if (l == null) {
            throw new RuntimeException(
                String.format("Error getting schema leaf for %s", navuKP));
          }

          try {
            if (maapi.exists(transId, navuKP)) {
              String value = null;
              if (!l.isTypeEmpty()) {
                try {
                  value = leaf.valueAsString();
                } catch (NavuException e) {
                  throw new RuntimeException(e.getMessage(), e);
                }

                // A leaf counts as data only if it has a non-null value. With trimDefaults set, a
                // value equal to the schema default does not count. Leaves of type empty count
                // whenever they exist, see below.
                if (value != null && (!trimDefaults || !value.equals(l.getDefault()))) {
                  throw new RuntimeException("CONTAINS_DATA");
                }
              } else {
                throw new RuntimeException("CONTAINS_DATA");
              }
            }
          } catch (IOException | ConfException e) {
            throw new RuntimeException(e.getMessage(), e);
          }
        }

        @Override
        public boolean visitListEntry(NavuListEntry node) {
          // Any list entry found under the node counts as data, without looking at its children.
          throw new RuntimeException("CONTAINS_DATA");
        }

        @Override
        public boolean visitContainer(NavuNode node) {
          if (node instanceof NavuList) {
            return true;
          }
          String navuKP = ((NavuContainer) node).getKeyPath();
          Schema.Container c = (Schema.Container) schemaStore
              .findNodeByGlobalPath(navuKP.substring(configRootIdx), true);
          if (c == null) {
            throw new RuntimeException(
                String.format("Error getting schema container for %s", navuKP));
          }

          // A presence container is data on its own. Non-presence containers only matter through
          // their children, so traversal continues.
          if (c.isPresence()) {
            throw new RuntimeException("CONTAINS_DATA");
          }

          return true;
        }
      });
    } catch (RuntimeException r) {
      // Will contain "CONTAINS_DATA" message
      containsData = "CONTAINS_DATA".equals(r.getMessage());
      if (!containsData) {
        // Not from us, re-throw exception
        throw r;
      }
    }

    return containsData;
  }
}
