#!/bin/sh
# generate-build-meta-data.sh ARCHIVE-NAME PACKAGE-NAME VERSION HOST-VERSION: the package's
# build-meta-data.xml, beside package-meta-data.xml
cat > "$(dirname "$0")/../../build-meta-data.xml" <<END
<build-meta-data>
  <archive>$1</archive>
  <package>$2</package>
  <version>$3</version>
  <host-version>$4</host-version>
</build-meta-data>
END
