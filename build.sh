#!/usr/bin/env bash
# One command from a clean checkout: system tools (Debian), then the Maven build + Robolectric tests.
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  SUDO=""; [ "$(id -u)" = 0 ] || SUDO=sudo
  $SUDO apt-get update -qq
  DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -qq aapt android-framework-res >/dev/null
fi
# android-deps/pom.xml = its template with the locked dependency list (deps.lock) spliced in
python3 - <<'PY'
t = open("android-deps/pom-template.xml").read()
open("android-deps/pom.xml", "w").write(t.replace("    <!-- DEPS.LOCK -->", open("android-deps/deps.lock").read().rstrip("\n")))
PY
exec mvn -B -ntp ${MAVEN_REPO:+-Dmaven.repo.local="$MAVEN_REPO"} "${@:-test}"
