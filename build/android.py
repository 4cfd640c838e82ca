"""Unpacks the AARs of TARGET/aars into TARGET/classes, compiles src/main/res with their res by aapt
into TARGET/resources.ap_ and writes the R classes of the libraries and of src/main/res into
TARGET/generated-sources/r (python3 build/android.py TARGET, run from the project root)."""
import io, os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

t = sys.argv[1]
FW = '/usr/share/android-framework-res/framework-res.apk'
RES = 'src/main/res'
fw = set(re.findall(r'android:attr/(\w+):', subprocess.run(
    ['aapt', 'dump', 'resources', FW], capture_output=True, text=True, check=True).stdout))
aars = [zipfile.ZipFile(os.path.join(t, 'aars', a)) for a in sorted(os.listdir(os.path.join(t, 'aars')))]
macros = {}
for z in aars:
    for n in z.namelist():
        if n.startswith('res/values'):
            macros.update(re.findall(r'<macro name="(\w+)">(.*?)</macro>', z.read(n).decode()))
expand = lambda s: re.sub(r'[@?]macro/(\w+)', lambda m: expand(macros[m[1]]), s)


def values(text):
    """A library's values XML rewritten for aapt v1."""
    root = ET.fromstring(text.encode())
    for e in list(root):
        if e.tag == 'macro':
            root.remove(e)
        elif e.tag == 'id' or e.tag == 'dimen' and e.text.strip().endswith('%'):
            e.set('type', e.tag)
            e.tag = 'item'
    for a in root.iter('attr'):
        a.attrib.pop('min', None)
        a.attrib.pop('max', None)
        f = [x for x in a.attrib.pop('format', '').split('|') if x not in ('', 'enum', 'flags')]
        if f and len(a) == 0 and ':' not in a.get('name'):
            a.set('format', '|'.join(f))
    for s in root.iter('declare-styleable'):
        for a in s.findall('attr'):
            if a.get('name').startswith('android:') and a.get('name')[8:] not in fw:
                s.remove(a)
    return ET.tostring(root, encoding='unicode')


def read_r(lines):
    """R.txt lines -> ({(type, name): value}, {styleable: [(attr, value)]})."""
    syms, sty = {}, {}
    for line in lines:
        kind, typ, name, val = line.split(None, 3)
        if kind == 'int[]':
            cur, vals = name, re.findall(r'0x\w+', val)
            sty[cur] = []
        elif typ == 'styleable':
            sty[cur].append((name[len(cur) + 1:], vals[int(val)]))
        else:
            syms[typ, name] = val.strip()
    return syms, sty


def write_r(pkg, syms, sty):
    """R of pkg with aapt's values; android: attrs keep their value, the others take aapt's."""
    types = {}
    for typ, name in syms:
        types.setdefault(typ, []).append('        public static int %s = %s;' % (name, table.get((typ, name), '0')))
    for name, entries in sty.items():
        vals = sorted((v if a.startswith('android_') else table['attr', a], a) for a, v in entries)
        body = types.setdefault('styleable', [])
        body.append('        public static int[] %s = { %s };' % (name, ', '.join(v for v, _ in vals)))
        body += ['        public static int %s_%s = %d;' % (name, a, i) for i, (_, a) in enumerate(vals)]
    d = os.path.join(t, 'generated-sources', 'r', *pkg.split('.'))
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, 'R.java'), 'w') as f:
        f.write('package %s;\n\npublic final class R {\n' % pkg)
        for typ in sorted(types):
            f.write('    public static final class %s {\n%s\n    }\n' % (typ, '\n'.join(types[typ])))
        f.write('}\n')


for d in 'aar-res', 'aapt', 'generated-sources/r':
    shutil.rmtree(os.path.join(t, d), ignore_errors=True)
os.makedirs(os.path.join(t, 'aapt'))
cmd = ['aapt', 'package', '-f', '-M', 'src/main/AndroidManifest.xml', '-I', FW, '--auto-add-overlay',
       '--non-constant-id', '-F', os.path.join(t, 'resources.ap_'),
       '-J', os.path.join(t, 'aapt'), '--output-text-symbols', os.path.join(t, 'aapt')]
cmd += ['-S', RES] if os.path.isdir(RES) else []
cmd += ['-A', 'src/main/assets'] if os.path.isdir('src/main/assets') else []
libs = {}
for z in aars:
    for n in z.namelist():
        if n == 'classes.jar' or n.startswith('libs/') and n.endswith('.jar'):
            zipfile.ZipFile(io.BytesIO(z.read(n))).extractall(os.path.join(t, 'classes'))
    res = os.path.join(t, 'aar-res', os.path.basename(z.filename)[:-4])
    for n in z.namelist():
        folder = n.split('/')[1] if n.startswith('res/') and not n.endswith('/') else ''
        v = re.search(r'-v(\d+)', folder)
        if not folder or v and int(v[1]) >= 30:
            continue
        data = z.read(n)
        if n.endswith('.xml'):
            text = expand(data.decode())
            data = (values(text) if folder.startswith('values') else text.replace('"@id/', '"@+id/')).encode()
        os.makedirs(os.path.join(res, folder), exist_ok=True)
        with open(os.path.join(res, n[4:]), 'wb') as f:
            f.write(data)
    if os.path.isdir(res):
        cmd += ['-S', res]
    if 'R.txt' in z.namelist():
        pkg = re.search(r'package="([^"]+)"', z.read('AndroidManifest.xml').decode())[1]
        syms, sty = read_r(z.read('R.txt').decode().splitlines())
        libs.setdefault(pkg, ({}, {}))[0].update(syms)
        libs[pkg][1].update(sty)
if subprocess.run(cmd).returncode:
    sys.exit('aapt failed')
table, app_sty = read_r(open(os.path.join(t, 'aapt', 'R.txt')))
for pkg, (syms, sty) in libs.items():
    if syms or sty:
        write_r(pkg, syms, sty)

names = set()  # (type, name) of each resource that src/main/res defines
for d in os.listdir(RES) if os.path.isdir(RES) else []:
    for f in os.listdir(os.path.join(RES, d)):
        text = open(os.path.join(RES, d, f), 'rb').read()
        names.update(('id', n.decode()) for n in re.findall(rb'@\+id/(\w+)', text))
        if not d.startswith('values'):
            names.add((d.split('-')[0], f.split('.')[0]))
            continue
        for e in ET.fromstring(text):
            typ = {'string-array': 'array', 'integer-array': 'array', 'declare-styleable': 'styleable',
                   'item': e.get('type')}.get(e.tag, e.tag)
            names.add((typ, e.get('name', '').replace('.', '_')))
            names.update(('attr', a.get('name')) for a in e.iter('attr') if ':' not in a.get('name'))
for pkg in 'dev.ralvirex.frames', 'dev.ralvirex.kuper':
    write_r(pkg, {k: v for k, v in table.items() if k in names},
            {n: e for n, e in app_sty.items() if ('styleable', n) in names})
