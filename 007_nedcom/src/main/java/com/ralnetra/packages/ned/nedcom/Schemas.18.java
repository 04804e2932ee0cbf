package com.ralnetra.packages.ned.nedcom;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

public class Schemas {

    public static class turboy {

        public interface Plugin {
            String getName();
            default String getDefaultAction() {return null;};
            default void init(PluginCmdLineParser cmdLine, SchemaStore store) {};
            default void preCompile(SchemaStore store) {};
            default void postCompile(SchemaStore store) {};
            default void doAction(String name, SchemaStore store) {};
            default String getHelpMsg() {return null;};
        }

        public static class PluginCmdLineParser extends CmdLineParser {
            List<Plugin>  plugins;
            Map<String,Plugin> pluginActions;
            String action;
            String defaultAction;
            final String ACTIONS_SECTION = "!Actions";

            PluginCmdLineParser() {
                this.plugins = new ArrayList<Plugin>();
                this.pluginActions = new HashMap<String,Plugin>();
                this.action = null;
                setSectionHeader(ACTIONS_SECTION, "Actions (default compile):");
            }

            @Override
            public void error(String msg, Object ... args) {
                super.error(msg, args);
            }

            /*
             * Prints the global help message followed by those
             * from the plugins, then exits
             */
            @Override
            public void printHelp() {
                printUsage();

                if (this.helpMsg != null) {
                    syserr.println(this.helpMsg);
                }

                // Plugin help follows in registration order, and plugins returning null add
                // nothing.
                for (Plugin p : this.plugins) {
                    String pHelp = p.getHelpMsg();
                    if (pHelp != null) {
                        syserr.println(pHelp);
                    }
                }
                System.exit(0);
            }

            /**
             * The plugin name is used as the section, so a plugin's flags are grouped together in
             * the help.
             */
            public Opt addFlag(Plugin plugin, String name) {
                return addFlag(plugin.getName(), name);
            }

            public Opt addOption(Plugin plugin, String name) {
                return addOption(plugin.getName(), name);
            }

            Opt addAction(String name) {
                return addAction(null, name);
            }

            public Opt addAction(Plugin plugin, String name) {
                // Each action flag stores its first argument as the action, and a second action
                // flag on the same command line is reported through error().
                BiFunction<String,String,String> setAction =
                    (String arg, String val) -> {
                    if (this.action != null) {
                        error("Only one action can be given");
                    }
                    action = arg;
                    return val;
                };
                // Built-in actions added through addAction(String) map to a null plugin.
                // Registering the same action name again replaces the earlier plugin.
                this.pluginActions.put(name, plugin);
                String section = ACTIONS_SECTION;
                if (plugin != null) {
                    // Each plugin's actions get a section of their own, keyed by the plugin name
                    // after "!Actions", so they are listed under that plugin's header. Built-in
                    // actions share the plain section.
                    section = ACTIONS_SECTION + plugin.getName();
                    String defaultAction = plugin.getDefaultAction();
                    String defDesc = "";
                    if (defaultAction != null) {
                        defDesc = String.format(" (default '%s')", defaultAction);
                    }
                    setSectionHeader(section,
                                     String.format("Actions for %s%s", plugin.getName(), defDesc));
                }
                return addFlag(section, name).setAction(setAction);
            }

            public void setDefaultAction(String defaultAction) {
                this.defaultAction = defaultAction;
            }

            /**
             * Falls back to defaultAction only when no action flag was seen, and keeps it in
             * action. The result is null if neither was set.
             */
            public String getAction() {
                if (action == null) {
                    action = this.defaultAction;
                }
                return action;
            }
        }

        /**
         * Needs a public constructor with no arguments. Every failure is rethrown unchecked,
         * including a class that does not implement Plugin, which fails the cast and is caught by
         * the last handler.
         */
        private static Plugin createPlugin(String pluginClassName) {
            try {
                // Get the class object from the class name
                Class<?> pluginClass = Class.forName(pluginClassName);
                // Get the constructor with no parameters
                Constructor<?> constructor = pluginClass.getConstructor();
                // Instantiate the class
                return (Plugin)constructor.newInstance();
            } catch (ClassNotFoundException e) {
                throw new RuntimeException("Plugin class not found: " + pluginClassName);
            } catch (NoSuchMethodException e) {
                throw new RuntimeException(String.format("Plugin class %s is " + // NOPMD use String.format
                                                         "missing mandatory argument-less constructor",
                                                         pluginClassName));
            } catch (Exception e) {
                throw new RuntimeException(String.format("Error creating plugin %s: %s", // NOPMD use String.format
                                                         pluginClassName, e.getMessage()), e);
            }
        }
    }
}
